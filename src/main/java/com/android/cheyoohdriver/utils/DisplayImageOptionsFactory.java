package com.android.cheyoohdriver.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项: memory and disc cache, with the given picture while loading, on failure and for an
 * empty URL.
 */
public class DisplayImageOptionsFactory {

	private static DisplayImageOptionsFactory sInstance;

	public static synchronized DisplayImageOptionsFactory newInstacne() {
		if (sInstance == null) {
			sInstance = new DisplayImageOptionsFactory();
		}
		return sInstance;
	}

	public DisplayImageOptions createDisplayImageOptions(int drawableRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawableRes).showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
