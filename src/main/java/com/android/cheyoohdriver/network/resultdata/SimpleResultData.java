package com.android.cheyoohdriver.network.resultdata;

/**
 * 只有 &lt;info/&gt; 的应答, e.g. the share report's.
 */
public class SimpleResultData extends SimpleBaseResultData {

	public SimpleResultData(String cmd) {
		super(cmd);
	}
}
