/*
 * Exam-bottom ad result: it hands its context and command to BottomADViewBaseResultData and adds
 * nothing of its own.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;

/**
 * 驾考题库底部广告
 */
public class BottomADViewExamResultData extends BottomADViewBaseResultData {

	public BottomADViewExamResultData(Context context, String cmd) {
		super(context, cmd);
	}
}
