package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.utils.PrefTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 带时间戳的请求: sends the timestamp that BaseTimestampResultData stored (under the command and
 * getPrefId()), and reads the cache when the server answers that nothing changed.
 */
public abstract class BaseTimestampNetEngine extends BaseNetEngine {

	protected String getPrefId() {
		return null;
	}

	private String getTimestampKey() {
		return getPrefId() == null ? getCommand() : getCommand() + getPrefId();
	}

	/**
	 * With no cache file the timestamp is "0", so that everything is sent again.
	 */
	@Override
	protected Map<String, String> getParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		if (super.getParams(context) != null) {
			params.putAll(super.getParams(context));
		}
		File cache = mCacheStrategy == null ? null : mCacheStrategy.getCacheFile();
		params.put("timestamp", cache != null && cache.exists() ? PrefTools.getTimestamp(context, getTimestampKey()) : "0");
		return params;
	}

	@Override
	public boolean getNetData(Context context) {
		boolean result = super.getNetData(context);
		if (result && !mResultData.isUpdate() && mResultData.getErrorCode() == 0 && mCacheStrategy != null) {
			return parseCache();
		}
		return result;
	}
}
