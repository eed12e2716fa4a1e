/*
 * type is set only by the three-argument constructor and has no getter. id and name can be changed
 * after construction. For example, the third entry of its array gets id 3.
 */
package com.android.cheyoohdriver.model.car;

/**
 * 条件选车的一个选项: its id (index + 1 in its array) and name.
 */
public class CarAutoSelectConditionModel {

	private int id;
	private String name;
	private int type;

	public CarAutoSelectConditionModel() {
	}

	public CarAutoSelectConditionModel(int id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
