package com.android.cheyoohdriver.network.resultdata.car;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BaseTimestampResultData;

import java.io.InputStream;

/**
 * 城市列表 (car_city, driverLicense_city_list, wz_city_list): reads the info tag with its timestamp.
 * The list itself is read by CityRuleList from the file that the engine's CacheStrategy(cmd) keeps
 * the answer in.
 */
public class VAOCityResultData extends BaseTimestampResultData {

	public VAOCityResultData(Context context, String cmd) {
		super(context);
		mExpectPageType = cmd;
	}

	@Override
	public boolean parseData(InputStream dateInput) {
		return super.parseData(dateInput) && parseTags(dateInput);
	}
}
