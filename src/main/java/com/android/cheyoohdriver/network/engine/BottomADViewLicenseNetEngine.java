package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BottomADViewLicenseResultData;

/**
 * 拿证须知底部广告: its result data is made in getNetData, where a Context is at hand.
 */
public class BottomADViewLicenseNetEngine extends BaseNetEngine {

	private static final String CMD = "driver_ad_license_bottom";

	@Override
	protected String getCommand() {
		return CMD;
	}

	@Override
	public boolean getNetData(Context context) {
		mResultData = new BottomADViewLicenseResultData(context, CMD);
		return super.getNetData(context);
	}
}
