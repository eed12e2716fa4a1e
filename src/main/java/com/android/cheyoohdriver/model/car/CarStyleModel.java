package com.android.cheyoohdriver.model.car;

/**
 * 车型: a row of a series' style list for one year. Type 0 is a section row (the engine, such as
 * "1.5L"), 1 a style; belongTo is the list position of the row's section. Prices in 万元;
 * applyType "0" ask price, "1" test drive, "2" group buy.
 */
public class CarStyleModel {

	private int type;
	private int belongTo;
	private String id;
	private String name;
	private String price;
	private String referPrice;
	private String gear;
	private String power;
	private String applyType;

	public CarStyleModel() {
	}

	public CarStyleModel(int type, int belongTo, String name) {
		this.type = type;
		this.belongTo = belongTo;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBelongTo() {
		return belongTo;
	}

	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getReferPrice() {
		return referPrice;
	}

	public String getGear() {
		return gear;
	}

	public String getPower() {
		return power;
	}

	public String getApplyType() {
		return applyType;
	}
}
