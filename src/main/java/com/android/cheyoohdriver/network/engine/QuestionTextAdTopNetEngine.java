package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.TextADViewExamTopResultData;

/**
 * 考试题上方文字广告: its result data is made in getNetData, where a Context is at hand.
 */
public class QuestionTextAdTopNetEngine extends BaseNetEngine {

	private static final String CMD = "driver_ad_question_top";

	@Override
	protected String getCommand() {
		return CMD;
	}

	@Override
	public boolean getNetData(Context context) {
		mResultData = new TextADViewExamTopResultData(context, CMD);
		return super.getNetData(context);
	}
}
