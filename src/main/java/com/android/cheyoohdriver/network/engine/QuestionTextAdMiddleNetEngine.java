package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.TextADViewExamMiddleResultData;

/**
 * 考试题中部文字广告: its result data is made in getNetData, where a Context is at hand.
 */
public class QuestionTextAdMiddleNetEngine extends BaseNetEngine {

	private static final String CMD = "driver_ad_question_middle";

	@Override
	protected String getCommand() {
		return CMD;
	}

	@Override
	public boolean getNetData(Context context) {
		mResultData = new TextADViewExamMiddleResultData(context, CMD);
		return super.getNetData(context);
	}
}
