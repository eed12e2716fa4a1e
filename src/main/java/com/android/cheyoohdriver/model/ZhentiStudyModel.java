/*
 * The static methods delegate to the ZhentiStudyDB singleton to list categories by subject and car
 * type, fetch the latest one studied, and insert a whole list. Instances are Serializable carriers
 * with a setter for each field. kem is the subject, and the car type here is an int, unlike the
 * String car type used by the question record classes.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.ZhentiStudyDB;

import java.io.Serializable;
import java.util.List;

/**
 * 真题分类及学习进度
 */
public class ZhentiStudyModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int kem;
	private int size;
	/**
	 * The field keeps this spelling, and its getter and setter use the same spelling.
	 */
	private int qeustionCategoryId;
	private int carType;
	private int lastId;
	private String questionCategoryName;
	private String lastTime;

	public static List<ZhentiStudyModel> getZhentiStudylist(Context context, int kem, int carType) {
		return ZhentiStudyDB.getInstance(context).getZhentiStudylist(kem, carType);
	}

	public static ZhentiStudyModel getLastestZhenti(Context context) {
		return ZhentiStudyDB.getInstance(context).getLastestZhenti();
	}

	/**
	 * The whole list is handed over in one call, and the result is the database's boolean.
	 */
	public static boolean insertZhentiStudyList(Context context, List<ZhentiStudyModel> list) {
		return ZhentiStudyDB.getInstance(context).insertZhentiStudyList(list);
	}

	public int getKem() {
		return kem;
	}

	public void setKem(int kem) {
		this.kem = kem;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getQeustionCategoryId() {
		return qeustionCategoryId;
	}

	public void setQeustionCategoryId(int qeustionCategoryId) {
		this.qeustionCategoryId = qeustionCategoryId;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}

	public String getQuestionCategoryName() {
		return questionCategoryName;
	}

	public void setQuestionCategoryName(String questionCategoryName) {
		this.questionCategoryName = questionCategoryName;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
