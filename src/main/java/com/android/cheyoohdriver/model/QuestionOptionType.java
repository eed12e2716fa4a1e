/*
 * Enumerates the three option layouts, each with a fixed int value.
 */
package com.android.cheyoohdriver.model;

public enum QuestionOptionType {
	O_SINGLE_SELECTION(0), // 单选
	O_MULTIPLE(1), // 多选
	O_JUDGE(2); // 判断
	private final int value;

	public int getValue() {
		return value;
	}

	QuestionOptionType(int value) {
		this.value = value;
	}

	/**
	 * Reverses getValue; any value other than 0, 1 or 2 returns null.
	 */
	public static QuestionOptionType getQuestionOptionType(int value) {
		QuestionOptionType result = null;
		switch (value) {
		case 0:
			result = O_SINGLE_SELECTION;
			break;
		case 1:
			result = O_MULTIPLE;
			break;
		case 2:
			result = O_JUDGE;
			break;
		}
		return result;
	}
}
