package com.midadex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Not Serializable. items starts as an empty list. setItems keeps the caller's list itself, so
 * later changes to that list show up here.
 */
public class SectionGroup {
	public String sectionTitle;
	public int sortOrder;
	public String sectionCode;
	public List<QuestionItem> items = new ArrayList<>();

	public List<QuestionItem> getItems() { return items; }
	public String getSectionTitle() { return sectionTitle; }
	public int getSortOrder() { return sortOrder; }
	public String getSectionCode() { return sectionCode; }

	public void setItems(List<QuestionItem> items) { this.items = items; }
	public void setSectionTitle(String sectionTitle) { this.sectionTitle = sectionTitle; }
	public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
	public void setSectionCode(String sectionCode) { this.sectionCode = sectionCode; }
}
