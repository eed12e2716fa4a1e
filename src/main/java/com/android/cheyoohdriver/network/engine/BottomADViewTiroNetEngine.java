package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BottomADViewTiroResultData;

/**
 * 新手入门底部广告: its result data is made in getNetData, where a Context is at hand.
 */
public class BottomADViewTiroNetEngine extends BaseNetEngine {

	private static final String CMD = "driver_ad_tiro_bottom";

	@Override
	protected String getCommand() {
		return CMD;
	}

	@Override
	public boolean getNetData(Context context) {
		mResultData = new BottomADViewTiroResultData(context, CMD);
		return super.getNetData(context);
	}
}
