package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.resultdata.TextADViewExamBottomResultData;

/**
 * 考试题下方文字广告: its result data is made in getNetData, where a Context is at hand.
 */
public class QuestionTextAdBottomNetEngine extends BaseNetEngine {

	private static final String CMD = "driver_ad_question_bottom";

	@Override
	protected String getCommand() {
		return CMD;
	}

	@Override
	public boolean getNetData(Context context) {
		mResultData = new TextADViewExamBottomResultData(context, CMD);
		return super.getNetData(context);
	}
}
