/*
 * Reads and writes the chosen city in the "home_setting" SharedPreferences. getCityInfo returns
 * null unless both city and code are non-empty. It returns {city, code}, or {city, code,
 * locationCity, locationCityCode} when both location values are also stored. setCityInfo writes
 * only the city and its code; nothing here writes the location keys.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CityDAO {
	private static String SP_NAME = "home_setting";
	private static String KEY_CITY = "currentCity";
	private static String KEY_CODE = "currentCityCode";
	private static String KEY_LOCATION_CITY = "locationCity";
	private static String KEY_LOCATION_CITY_CODE = "locationCityCode";

	/**
	 * 获取保存的城市信息.
	 */
	public static String[] getCityInfo(Context c) {
		String[] result = null;
		SharedPreferences sp = c.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		String city = sp.getString(KEY_CITY, null);
		String code = sp.getString(KEY_CODE, null);
		String loactionCity = sp.getString(KEY_LOCATION_CITY, null);
		String loactionCityCode = sp.getString(KEY_LOCATION_CITY_CODE, null);
		// Callers must check for null and for a length of 2 or 4 before reading the location
		// entries.
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(code)) {
			if(!TextUtils.isEmpty(loactionCity) && !TextUtils.isEmpty(loactionCityCode)){
				result = new String[] { city, code ,loactionCity, loactionCityCode};
			}else{
				result = new String[] {city, code};
			}
		}
		return result;
	}

	/**
	 * 设置城市信息
	 */
	public static void setCityInfo(Context c, String city, String code) {
		SharedPreferences sp = c.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_CITY, city).putString(KEY_CODE, code);
		// commit writes synchronously; its success flag is ignored.
		editor.commit();
	}
}
