// Stand-in for the Baidu location SDK's LocationClientOption. Only whether an address is asked
// for matters to the stand-in client: without it a fix has no city.
package com.baidu.location;

public class LocationClientOption {
	boolean mNeedAddress;

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		mNeedAddress = needAddress;
	}
}
