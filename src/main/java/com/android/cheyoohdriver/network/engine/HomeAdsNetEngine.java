package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.HomeAdsResultData;
import com.android.cheyoohdriver.utils.Prefs;

/**
 * 首页列表广告, with the timestamp of Prefs.getAdTimestamp; the caller gives the cache.
 */
public class HomeAdsNetEngine extends TimestampNetEngine {

	public HomeAdsNetEngine(Context context) {
		mResultData = new HomeAdsResultData(context);
	}

	@Override
	protected String getCommand() {
		return Prefs.HOME_ADS_CMD;
	}
}
