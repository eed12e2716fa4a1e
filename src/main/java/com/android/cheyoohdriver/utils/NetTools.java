package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ggeye.siiyti.api.R;

import java.net.URLEncoder;
import java.util.Map;

public class NetTools {

	private static String sServerUrl;

	public static boolean isNetworkAvailable(Context context) {
		return NetWorkUtils.getNetWorkType(context) != NetWorkUtils.NETWORK_TRPE.NONE;
	}

	/**
	 * 是否在用移动数据
	 */
	public static boolean isMobileState(Context context) {
		return NetWorkUtils.getNetWorkType(context) == NetWorkUtils.NETWORK_TRPE.GPRS;
	}

	/**
	 * The server address, ending in "?": the setting R.string.server_url.
	 */
	public static String getServerUrl(Context context) {
		sServerUrl = context.getString(R.string.server_url);
		return sServerUrl;
	}

	/**
	 * The server address as last read by getServerUrl(Context).
	 */
	public static String getServerUrl() {
		return sServerUrl;
	}

	/**
	 * The query of a request: "cmd=" and the command, then each parameter, URL-encoded. With
	 * httpMethod 1 (POST) the parameters go in the body instead, so only the command is written.
	 */
	public static String getParamsData(Context context, int httpMethod, String cmd, Map<String, String> params) {
		StringBuilder sb = new StringBuilder("cmd=").append(cmd);
		if (httpMethod != 1 && params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append('&').append(entry.getKey()).append('=').append(encode(entry.getValue()));
			}
		}
		return sb.toString();
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 渠道号: the UMENG_CHANNEL meta-data, or null.
	 */
	public static String getChannelNumber(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			return null;
		}
	}
}
