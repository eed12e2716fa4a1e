/*
 * Reads an ask-price answer. The base parse takes the header, then parseItemTag keeps one
 * AdvertisementModel built from an ad element. Only one model is held, so with several ad elements
 * the last one wins.
 */
package com.android.cheyoohdriver.network.resultdata.car;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;

import java.io.InputStream;
import java.util.Map;

/**
 * 询价结果: the info tag, and an optional &lt;ad .../&gt; shown on the success view.
 */
public class AskPriceResultData extends BaseResultData {

	private AdvertisementModel mActivityModel;

	public AskPriceResultData(String cmd) {
		super(cmd);
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		// Cleared first so that an answer without an ad leaves getActivityModel returning null
		// instead of the ad from an earlier answer.
		mActivityModel = null;
		return super.parseData(dateInput) && parseTags(dateInput);
	}

	@Override
	protected boolean parseItemTag(String name, Map<String, String> map) {
		if ("ad".equals(name)) {
			mActivityModel = AdvertisementModel.buildFromXmlMap(map);
		}
		return true;
	}

	public AdvertisementModel getActivityModel() {
		return mActivityModel;
	}
}
