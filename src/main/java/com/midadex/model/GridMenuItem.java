package com.midadex.model;

import com.google.gson.annotations.Expose;

public class GridMenuItem extends BaseModel {
	@Expose
	public int actionId;
	@Expose
	public String identifier;
	@Expose
	public int iconResId;
	@Expose
	public String label;

	/**
	 * Gson calls this no-arg constructor, so keys missing from the JSON keep actionId 1000 and
	 * identifier "1000". iconResId stays 0 and label stays null.
	 */
	public GridMenuItem() {
		actionId = 1000;
		identifier = "1000";
	}

	public GridMenuItem(int actionId, int iconResId, String label, String identifier) {
		this.actionId = actionId;
		this.iconResId = iconResId;
		this.label = label;
		this.identifier = identifier;
	}

	public int getIconResId() { return iconResId; }
	public int getActionId() { return actionId; }
	public String getLabel() { return label; }
}
