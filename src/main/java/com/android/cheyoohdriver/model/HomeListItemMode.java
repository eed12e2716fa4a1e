/*
 * The constructor sets only the background, title and subtitle, which have no setters afterwards.
 * The ad fields (id, code, click type, link and picture) are filled later through setters. Until
 * then they read as null, or 0 for the click type.
 */
package com.android.cheyoohdriver.model;

/**
 * 首页列表的一行: a fixed row with its background, or a server ad row with its link.
 */
public class HomeListItemMode {

	/**
	 * A resource id, which is only meaningful for rows built through the constructor.
	 */
	private int bgRes;
	private String title;
	private String subTitle;
	private String id;
	private String code;
	private int clickType;
	private String linkUrl;
	private String picUrl;

	public HomeListItemMode(int bgRes, String title, String subTitle) {
		this.bgRes = bgRes;
		this.title = title;
		this.subTitle = subTitle;
	}

	public int getBgRes() {
		return bgRes;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
