package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 驾考设置. Values live in the default shared preferences beside PrefTools'; the city lives where
 * CityDAO keeps it and the ad timestamps where PrefTools keeps each command's.
 */
public class Prefs {

	private static final String CAR_TYPE = "car_type";
	private static final String VERSION_CODE = "version_code";
	private static final String MONDAY_FIRST = "monday_first_";
	private static final String ERROR_DELETE_AUTO = "error_delete_auto";
	private static final String ERROR_SHOW_DIALOG = "error_show_dialog";
	private static final String GUESS_SHOW_DIALOG = "guess_show_dialog";
	private static final String FIRST_OPEN_QES_PAGER = "first_open_qes_pager";
	private static final String SKIM_INDEX = "skim_index_";
	private static final String VIDEO_TIMESTAMP = "video_timestamp_";
	/**
	 * The command of the home list ads, whose timestamp getAdTimestamp reads.
	 */
	public static final String HOME_ADS_CMD = "driver_ad_home_list";

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void saveStringPrefs(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/**
	 * "C1C2C3", "A2B2" or "A1A3B1"; "" before the first setting.
	 */
	public static String getCarType(Context context) {
		return sp(context).getString(CAR_TYPE, "");
	}

	public static void saveCarType(Context context, String carType) {
		sp(context).edit().putString(CAR_TYPE, carType).commit();
	}

	public static String getCityName(Context context) {
		String[] city = CityDAO.getCityInfo(context);
		return city == null ? "" : city[0];
	}

	public static String getCityCode(Context context) {
		String[] city = CityDAO.getCityInfo(context);
		return city == null ? "" : city[1];
	}

	public static void saveCity(Context context, String cityName, String cityCode) {
		CityDAO.setCityInfo(context, cityName, cityCode);
	}

	public static int getVersionCode(Context context) {
		return sp(context).getInt(VERSION_CODE, 0);
	}

	public static void setVersionCode(Context context, int versionCode) {
		sp(context).edit().putInt(VERSION_CODE, versionCode).commit();
	}

	/**
	 * Whether this Monday's weekly set for the car type is still to be built.
	 */
	public static boolean isMondayFirst(Context context, String carType) {
		return sp(context).getBoolean(MONDAY_FIRST + carType, true);
	}

	public static void setMondayFirst(Context context, boolean first, String carType) {
		sp(context).edit().putBoolean(MONDAY_FIRST + carType, first).commit();
	}

	/**
	 * 答对后自动移除错题
	 */
	public static boolean getErrorDeleteAuto(Context context) {
		return sp(context).getBoolean(ERROR_DELETE_AUTO, false);
	}

	public static void setErrorDeleteAuto(Context context, boolean auto) {
		sp(context).edit().putBoolean(ERROR_DELETE_AUTO, auto).commit();
	}

	/**
	 * True: a wrong question is deleted without asking.
	 */
	public static boolean getErrorShowDialog(Context context) {
		return sp(context).getBoolean(ERROR_SHOW_DIALOG, false);
	}

	public static void setErrorShowDialog(Context context, boolean show) {
		sp(context).edit().putBoolean(ERROR_SHOW_DIALOG, show).commit();
	}

	/**
	 * True: a guessed question is deleted without asking.
	 */
	public static boolean getGuessShowDialog(Context context) {
		return sp(context).getBoolean(GUESS_SHOW_DIALOG, false);
	}

	public static void setGuessShowDialog(Context context, boolean show) {
		sp(context).edit().putBoolean(GUESS_SHOW_DIALOG, show).commit();
	}

	public static boolean isFristOpenQesPager(Context context) {
		return sp(context).getBoolean(FIRST_OPEN_QES_PAGER, true);
	}

	public static void setFristOpenQesPager(Context context, boolean first) {
		sp(context).edit().putBoolean(FIRST_OPEN_QES_PAGER, first).commit();
	}

	/**
	 * The page last seen in a pager of the subject and car type; tag names the pager.
	 */
	public static int getLastSkimIndex(Context context, int subject, String carType, String tag) {
		return sp(context).getInt(SKIM_INDEX + tag + subject + carType, 0);
	}

	public static void saveSkimIndex(Context context, int subject, int index, String carType, String tag) {
		sp(context).edit().putInt(SKIM_INDEX + tag + subject + carType, index).commit();
	}

	/**
	 * The video download list's timestamp for the car type.
	 */
	public static String getTimestamp(Context context, int carType) {
		return sp(context).getString(VIDEO_TIMESTAMP + carType, "0");
	}

	/**
	 * The video list's timestamp for the car type and subject.
	 */
	public static String getTimestamp(Context context, int carType, int subject) {
		return sp(context).getString(VIDEO_TIMESTAMP + carType + "_" + subject, "0");
	}

	public static void saveTimestamp(Context context, int carType, int subject, String timestamp) {
		sp(context).edit().putString(VIDEO_TIMESTAMP + carType + "_" + subject, timestamp).commit();
	}

	public static String getAdTimestamp(Context context) {
		return PrefTools.getTimestamp(context, HOME_ADS_CMD);
	}

	public static void saveAdTimestamp(Context context, String timestamp, String cmd) {
		PrefTools.setTimestamp(context, cmd, timestamp);
	}
}
