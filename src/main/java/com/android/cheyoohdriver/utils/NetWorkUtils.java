/*
 * Sorts the active network from ConnectivityManager into three kinds: none, mobile data, or
 * anything else.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	public enum NETWORK_TRPE {
		NONE, WIFI, GPRS
	}

	/**
	 * 当前网络类型: no connection, Wi-Fi (and any other non-mobile network) or mobile data.
	 */
	public static NETWORK_TRPE getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as NONE.
		if (info == null || !info.isConnected()) {
			return NETWORK_TRPE.NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_TRPE.GPRS : NETWORK_TRPE.WIFI;
	}
}
