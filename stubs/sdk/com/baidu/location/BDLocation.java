// Stand-in for the Baidu location SDK's BDLocation: the result of a fix, its type and city.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int mLocType;
	private final String mCity;

	BDLocation(int locType, String city) {
		mLocType = locType;
		mCity = city;
	}

	public int getLocType() {
		return mLocType;
	}

	/** 城市名，没有定位成功或没有要求地址时为 null */
	public String getCity() {
		return mCity;
	}
}
