/*
 * Reads this app's version code and name from the package manager, giving 0 or "" when the lookup
 * fails. It also forwards network checks, short toasts and question counts to other helpers.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.android.cheyoohdriver.model.Question;

public class Utils {

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetTools.isNetworkAvailable(context);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 题库里某科目、某车型的题数
	 */
	public static int getQesSize(Context context, String carType, int subject) {
		// The order differs here: Question takes the subject before the car type.
		return Question.getQesSize(context, subject, carType);
	}
}
