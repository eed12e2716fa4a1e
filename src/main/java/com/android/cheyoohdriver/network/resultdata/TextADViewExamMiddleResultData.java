/*
 * All parsing is inherited from BottomADViewBaseResultData, and the constructor forwards the
 * context and command untouched.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;

/**
 * 考试题中部文字广告
 */
public class TextADViewExamMiddleResultData extends BottomADViewBaseResultData {

	public TextADViewExamMiddleResultData(Context context, String cmd) {
		super(context, cmd);
	}
}
