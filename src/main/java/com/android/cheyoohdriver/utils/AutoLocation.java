package com.android.cheyoohdriver.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location fix with its address through the Baidu location client. The result reaches the
 * listener on the main thread, after requestLocation has returned.
 */
public class AutoLocation implements BDLocationListener {

	public interface AutoLocationListener {
		public void onFinish(int locType, BDLocation location);

		public void onError();
	}

	private LocationClient mClient;
	private AutoLocationListener mListener;

	public AutoLocation(Context context, AutoLocationListener listener, String coorType) {
		mListener = listener;
		mClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(coorType);
		// 只有要求地址时定位结果才带城市
		option.setIsNeedAddress(true);
		mClient.setLocOption(option);
		mClient.registerLocationListener(this);
	}

	public void requestLocation() {
		mClient.start();
	}

	/**
	 * A fix still on its way is dropped.
	 */
	public void stop() {
		mClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		mClient.stop();
		if (location == null) {
			mListener.onError();
		} else {
			mListener.onFinish(location.getLocType(), location);
		}
	}
}
