/*
 * Adds nothing to BottomADViewBaseResultData; the constructor just forwards the context and
 * command it is given.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;

/**
 * 考试题下方文字广告
 */
public class TextADViewExamBottomResultData extends BottomADViewBaseResultData {

	public TextADViewExamBottomResultData(Context context, String cmd) {
		super(context, cmd);
	}
}
