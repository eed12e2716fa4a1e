package com.android.cheyoohdriver.model;

/**
 * A text row under a title of an expandable list.
 */
public class ExpandleChildModel {

	private String content;

	public ExpandleChildModel(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
