package com.android.cheyoohdriver.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 是否全是汉字
	 */
	public static boolean isChines(String str) {
		return str != null && str.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * 是否手机号: 11 digits starting with 1
	 */
	public static boolean isMobile(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/**
	 * "#RRGGBB" or "RRGGBB" to a colour; empty or bad text gives black.
	 */
	public static int parseToColor(String color) {
		if (isEmpty(color)) {
			return Color.BLACK;
		}
		try {
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}

	/**
	 * Splits a price label of R.array.c_price ("5-8万", "5万以下", "50万以上") into {min, max};
	 * an open side is "". A label with no number gives null.
	 */
	public static String[] getMaxAndMinPrice(String price) {
		if (isEmpty(price)) {
			return null;
		}
		String[] numbers = price.replaceAll("[^0-9.]+", " ").trim().split(" ");
		if (numbers[0].length() == 0) {
			return null;
		}
		if (numbers.length > 1) {
			return new String[] { numbers[0], numbers[1] };
		}
		return price.contains("以下") ? new String[] { "", numbers[0] } : new String[] { numbers[0], "" };
	}
}
