package com.android.cheyoohdriver.model.car;

import android.content.Context;
import android.util.Xml;

import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.LogUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 服务器城市列表: the city list that a city command's answer left in its cache file, in the shape
 * of the asset city_new.xml (&lt;initials name&gt; holding &lt;city name code py/&gt;). Row 0 is
 * the GPS header and row 1 the located city, as CityRule builds them for the asset.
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
			mRuleList = parse(in);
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

	private static ArrayList<CityRule> parse(InputStream in) throws Exception {
		ArrayList<CityRule> citys = new ArrayList<CityRule>();
		CityRule gps = new CityRule(CityRule.TYPE_INITIALS);
		gps.setName("GPS定位城市");
		CityRule location = new CityRule(CityRule.TYPE_CITY);
		location.setName("正在定位城市...");
		location.setCityCode("-1");
		citys.add(gps);
		citys.add(location);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int section = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			CityRule rule;
			if ("initials".equals(parser.getName())) {
				section = citys.size();
				rule = new CityRule(CityRule.TYPE_INITIALS);
			} else if ("city".equals(parser.getName())) {
				rule = new CityRule(CityRule.TYPE_CITY);
				rule.setCityCode(parser.getAttributeValue(null, "code"));
				rule.setPy(parser.getAttributeValue(null, "py"));
			} else {
				continue;
			}
			rule.setName(parser.getAttributeValue(null, "name"));
			rule.setBelongTo(section);
			citys.add(rule);
		}
		return citys;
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
