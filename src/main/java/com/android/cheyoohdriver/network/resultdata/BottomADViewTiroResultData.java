/*
 * Has no logic of its own: parsing comes from BottomADViewBaseResultData, which receives the given
 * context and command as they are.
 */
package com.android.cheyoohdriver.network.resultdata;

import android.content.Context;

/**
 * 新手入门底部广告
 */
public class BottomADViewTiroResultData extends BottomADViewBaseResultData {

	public BottomADViewTiroResultData(Context context, String cmd) {
		super(context, cmd);
	}
}
