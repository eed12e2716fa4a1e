/*
 * Builds the car-selection page's banner list. mExpectPageType carries the given command for the
 * timestamp base class that reads the header. Each ad element becomes an AdvertisementModel
 * appended in order, and getResultList returns the list from the latest parse.
 */
package com.android.cheyoohdriver.network.resultdata.car;

import android.content.Context;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BaseTimestampResultData;

import java.io.InputStream;
import java.util.Map;
import java.util.ArrayList;

/**
 * 选车页广告: the banner's &lt;ad .../&gt; items (AdvertisementModel.buildFromXmlMap).
 */
public class CarBrandBannerResultData extends BaseTimestampResultData {

	private ArrayList<AdvertisementModel> mList = new ArrayList<AdvertisementModel>();

	public CarBrandBannerResultData(Context context, String cmd) {
		super(context);
		// Set after super(context) returns, so the base constructor never sees it; it is in place
		// before any parse runs.
		mExpectPageType = cmd;
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		// A fresh list per parse keeps the ads of earlier answers out.
		mList = new ArrayList<AdvertisementModel>();
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("ad".equals(name)) {
			mList.add(AdvertisementModel.buildFromXmlMap(map));
		}
		return true;
	}

	public ArrayList<AdvertisementModel> getResultList() {
		return mList;
	}
}
