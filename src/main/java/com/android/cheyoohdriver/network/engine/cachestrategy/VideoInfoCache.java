package com.android.cheyoohdriver.network.engine.cachestrategy;

/**
 * 视频列表缓存: one file per car type and subject.
 */
public class VideoInfoCache extends CacheStrategy {

	public VideoInfoCache(boolean cacheable, int carType, int subject) {
		super(cacheable, 0, "driver_videos_" + carType + "_" + subject);
	}
}
