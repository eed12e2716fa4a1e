package com.android.cheyoohdriver.network.engine;

/**
 * 带时间戳的请求, kept by command alone (no pref id).
 */
public abstract class TimestampNetEngine extends BaseTimestampNetEngine {
}
