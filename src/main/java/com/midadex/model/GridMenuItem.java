package com.midadex.model;

import com.google.gson.annotations.Expose;

public class GridMenuItem extends BaseModel {
	@Expose
	public int rank;
	@Expose
	public String identifier;
	@Expose
	public int count;
	@Expose
	public String label;

	/**
	 * Gson calls this no-arg constructor, so keys missing from the JSON keep rank 1000 and
	 * identifier "1000". count stays 0 and label stays null.
	 */
	public GridMenuItem() {
		rank = 1000;
		identifier = "1000";
	}

	public GridMenuItem(int rank, int count, String label, String identifier) {
		this.rank = rank;
		this.count = count;
		this.label = label;
		this.identifier = identifier;
	}

	public int getCount() { return count; }
	public int getRank() { return rank; }
	public String getLabel() { return label; }
}
