package com.android.cheyoohdriver.model;

/**
 * A title row of an expandable list; an icon id of 0 means no icon.
 */
public class ExpandableGroupModel {

	private String title;
	private int iconId;

	public ExpandableGroupModel(String title, int iconId) {
		this.title = title;
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public int getIconId() {
		return iconId;
	}
}
