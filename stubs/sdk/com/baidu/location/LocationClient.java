// Stand-in for the Baidu location SDK's LocationClient. The device's position is what the run
// configures: the system property "baidu.location.city" names the city of a network fix; when it
// is unset or empty, the fix fails (TypeServerError, no city). One fix is delivered on the main
// thread after start(), to the listeners, while the client is started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** 配置定位城市的系统属性 */
	private static final String CITY_PROPERTY = "baidu.location.city";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			String city = System.getProperty(CITY_PROPERTY);
			BDLocation location = TextUtils.isEmpty(city)
					? new BDLocation(BDLocation.TypeServerError, null)
					: new BDLocation(BDLocation.TypeNetWorkLocation, mOption.mNeedAddress ? city : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mDeliver);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}
}
