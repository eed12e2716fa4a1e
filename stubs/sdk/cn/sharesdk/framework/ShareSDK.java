// Stand-in for ShareSDK's entry point: nothing to start or stop, as sharing sends nothing here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void closeDebug() {
	}

	public static void stopSDK(Context context) {
	}
}
