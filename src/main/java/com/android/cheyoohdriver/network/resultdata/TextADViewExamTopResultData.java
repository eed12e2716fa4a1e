/*
 * Only forwards its context and command to BottomADViewBaseResultData, from which every behaviour
 * is inherited.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;

/**
 * 考试题上方文字广告
 */
public class TextADViewExamTopResultData extends BottomADViewBaseResultData {

	public TextADViewExamTopResultData(Context context, String cmd) {
		super(context, cmd);
	}
}
