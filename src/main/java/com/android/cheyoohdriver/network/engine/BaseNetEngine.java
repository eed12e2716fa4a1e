/*
 * Runs one server command. getHttpUrl builds the address, doHttpDownload fetches the whole body
 * into memory, and getNetData feeds it to mResultData, choosing between the server and the file
 * held by mCacheStrategy. Subclasses supply getCommand, must set mResultData before getNetData
 * runs, and may override getParams or getPageEnter. With mHttpMethod 1 the parameters are also
 * written as a form body. The answer is kept as bytes so that one download can be both parsed and
 * written to the cache.
 */
package com.android.cheyoohdriver.network.engine;

import android.content.Context;

import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.BaseResultData;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求引擎基类: a command with its parameters (in the URL for GET, mHttpMethod 0; as the form
 * body for POST, 1), answered into mResultData, with an optional cache.
 */
public abstract class BaseNetEngine {

	private static final String TAG = "BaseNetEngine";

	protected int mHttpMethod = 0;
	protected BaseResultData mResultData;
	protected CacheStrategy mCacheStrategy;
	private Map<String, String> mParams;

	protected abstract String getCommand();

	protected Map<String, String> getParams(Context context) {
		return mParams;
	}

	public void setParams(Map<String, String> params) {
		mParams = params;
	}

	protected String getPageEnter() {
		return null;
	}

	/**
	 * The server address with the command, the GET parameters and the entering page.
	 */
	protected String getHttpUrl(Context context) {
		String url = NetTools.getServerUrl(context);
		if (url == null) {
			return null;
		}
		url += NetTools.getParamsData(context, mHttpMethod, getCommand(), getParams(context));
		if (getPageEnter() != null) {
			url += "&pageEnter=" + NetTools.encode(getPageEnter());
		}
		return url;
	}

	public void setCacheStrategy(CacheStrategy cacheStrategy) {
		mCacheStrategy = cacheStrategy;
	}

	public BaseResultData getResultData() {
		return mResultData;
	}

	public void deleteCache() {
		if (mCacheStrategy != null) {
			mCacheStrategy.deleteCahceFile();
		}
	}

	/**
	 * Parses a fresh cache, else the server's answer (cached when it is good), else any cache.
	 */
	public boolean getNetData(Context context) {
		// The cache URL is set only once, from the first URL built, so a key-less strategy keeps
		// naming the same file even if the parameters change later. If getHttpUrl returns null,
		// the URL stays unset and is tried again on the next call.
		boolean cacheable = mCacheStrategy != null && mCacheStrategy.isCacheable();
		if (cacheable) {
			if (mCacheStrategy.getUrl() == null) {
				mCacheStrategy.setUrl(getHttpUrl(context));
			}
			// With cache time 0 this shortcut never applies and the cache is only a fallback. With
			// a cache time of 60000, a file written 30 s ago is parsed without any request.
			if (mCacheStrategy.getCacheTime() > 0 && !mCacheStrategy.isNeedToDoNetWork()) {
				return parseCache();
			}
		}
		InputStream in = doHttpDownload(context);
		if (in == null) {
			// A failed request falls back to whatever cache file exists; with no usable strategy
			// the result is false.
			return cacheable && parseCache();
		}
		byte[] data = readAll(in);
		// readAll returns null on a read error, which is handled like a failed parse.
		if (data == null || !mResultData.parseData(new ByteArrayInputStream(data))) {
			return cacheable && parseCache();
		}
		// Only a good answer that the server marks as updated overwrites the file; an error code
		// or an unchanged answer leaves the old cache in place.
		if (cacheable && mResultData.getErrorCode() == 0 && mResultData.isUpdate()) {
			mCacheStrategy.saveContentToCacheFile(new ByteArrayInputStream(data));
		}
		return true;
	}

	protected boolean parseCache() {
		try {
			return mResultData.parseData(mCacheStrategy.getInputStreamFromCahceFile());
		} catch (FileNotFoundException e) {
			return false;
		}
	}

	/**
	 * The whole answer of the server, or null when the request fails.
	 */
	protected InputStream doHttpDownload(Context context) {
		String url = getHttpUrl(context);
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The timeouts are in milliseconds: 10 s to connect and 20 s per read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (mHttpMethod == 1) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				StringBuilder body = new StringBuilder();
				Map<String, String> params = getParams(context);
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						// Keys are written as given and values encoded, joined in the map's
						// iteration order, for example a=1&b=2.
						body.append(body.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(NetTools.encode(entry.getValue()));
					}
				}
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200 counts as a failure, so getNetData falls back to the cache.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.w(TAG, "http " + conn.getResponseCode() + " " + url);
				return null;
			}
			byte[] data = readAll(conn.getInputStream());
			// The body is copied into memory so that the connection can be closed in finally while
			// the caller still reads it.
			return data == null ? null : new ByteArrayInputStream(data);
		} catch (Exception e) {
			LogUtil.w(TAG, e + " " + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop stops when read returns 0 or -1; any exception makes the whole result null.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
