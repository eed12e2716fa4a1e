/*
 * Thin wrappers over android.util.Log: a null tag becomes "", and a null message becomes the text
 * "null" through string concatenation.
 */
package com.android.cheyoohdriver.utils;

import android.util.Log;

/**
 * 日志工具. A null tag is logged as "".
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag(tag), "" + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag(tag), "" + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag(tag), "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag(tag), "" + msg);
	}

	private static String tag(String tag) {
		return tag == null ? "" : tag;
	}
}
