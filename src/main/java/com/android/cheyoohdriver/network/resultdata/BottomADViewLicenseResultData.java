/*
 * Every behaviour is inherited from BottomADViewBaseResultData, and the constructor only passes
 * the context and command through unchanged.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;

/**
 * 拿证须知底部广告
 */
public class BottomADViewLicenseResultData extends BottomADViewBaseResultData {

	public BottomADViewLicenseResultData(Context context, String cmd) {
		super(context, cmd);
	}
}
