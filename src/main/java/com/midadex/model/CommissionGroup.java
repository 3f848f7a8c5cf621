/*
 * Groups ProviderCommission entries under a name and an icon, with an item count kept beside the
 * list.
 */
package com.midadex.model;

import java.util.ArrayList;
import java.util.List;

public class CommissionGroup {
	public String name;
	/**
	 * itemCount is stored on its own and is not tied to items.size(), so setting one leaves the
	 * other unchanged.
	 */
	public int itemCount;
	public String icon;
	/**
	 * items starts as an empty list, but setItems keeps whatever reference it is given, including
	 * null.
	 */
	public List<ProviderCommission> items = new ArrayList<>();

	public List<ProviderCommission> getItems() { return items; }
	public String getName() { return name; }
	public int getItemCount() { return itemCount; }
	public String getIcon() { return icon; }

	public void setItems(List<ProviderCommission> items) { this.items = items; }
	public void setName(String name) { this.name = name; }
	public void setItemCount(int itemCount) { this.itemCount = itemCount; }
	public void setIcon(String icon) { this.icon = icon; }
}
