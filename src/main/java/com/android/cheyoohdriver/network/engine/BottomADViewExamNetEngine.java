package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.BottomADViewExamResultData;

/**
 * 驾考题库底部广告: its result data is made in getNetData, where a Context is at hand.
 */
public class BottomADViewExamNetEngine extends BaseNetEngine {

	private static final String CMD = "driver_ad_exam_bottom";

	@Override
	protected String getCommand() {
		return CMD;
	}

	@Override
	public boolean getNetData(Context context) {
		mResultData = new BottomADViewExamResultData(context, CMD);
		return super.getNetData(context);
	}
}
