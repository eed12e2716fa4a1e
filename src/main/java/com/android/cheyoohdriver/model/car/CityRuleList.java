package com.android.cheyoohdriver.model.car;

import android.content.Context;

import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 服务器城市列表: the city list that a city command's answer left in its cache file, in the shape
 * of the asset city_new.xml (&lt;initials name&gt; holding &lt;city name code py/&gt;), read by
 * CityRule's own parser: row 0 is the GPS header and row 1 the located city.
 */
public class CityRuleList {

	private static final String TAG = "CityRuleList";

	/**
	 * The cache files of the commands wz_city_list, car_city and driverLicense_city_list: the
	 * files their engines' CacheStrategy(cmd) writes.
	 */
	public static final String CACHE_QUERY_CITY_FILE = Config.CACHE_DIR + "/wz_city_list";
	public static final String CACHE_CAR_CITY_FLLE = Config.CACHE_DIR + "/car_city";
	public static final String CACHE_LICENSE_CITY_FLLE = Config.CACHE_DIR + "/driverLicense_city_list";

	private ArrayList<CityRule> mRuleList;
	private boolean mParserSuccess;

	/**
	 * Parses the file at once. type 1 is the only kind of list there is: a server list.
	 */
	public CityRuleList(Context context, int type, String cacheFile) {
		InputStream in = null;
		try {
			in = new FileInputStream(cacheFile);
			mRuleList = CityRule.parseCityRule(in);
			mParserSuccess = true;
		} catch (Exception e) {
			LogUtil.w(TAG, "parse " + cacheFile + ": " + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public boolean isParserSuccess() {
		return mParserSuccess;
	}

	public ArrayList<CityRule> getRuleList() {
		return mRuleList;
	}

	/**
	 * The city whose name and the given one start alike, as CityRule.getCityRule finds it; null
	 * for a null or empty name or a failed parse.
	 */
	public CityRule getCityRule(String name) {
		return CityRule.getCityRule(name, mRuleList);
	}
}
