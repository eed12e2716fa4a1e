/*
 * The class is Serializable, so an item can be passed in Intent or Bundle extras. It has only
 * getters and no constructor of its own, so any field left unset reads as 0 or null.
 */
package com.android.cheyoohdriver.model;

import java.io.Serializable;

/**
 * 科目二、三的教学视频: an item of driver_videos, filled from the attributes of the same names.
 */
public class VideoStudyModel implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized items readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int subject;
	private String name;
	private String url;
	private String picUrl;
	/**
	 * 考试要求
	 */
	private String request;
	/**
	 * 评判标准
	 */
	private String criterion;
	/**
	 * 通关攻略
	 */
	private String strategy;

	public int getId() {
		return id;
	}

	public int getSubject() {
		return subject;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getRequest() {
		return request;
	}

	public String getCriterion() {
		return criterion;
	}

	public String getStrategy() {
		return strategy;
	}
}
