package com.android.cheyoohdriver.network.engine.cachestrategy;

import com.android.cheyoohdriver.utils.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 网络数据缓存策略: one file in Config.CACHE_DIR per key, or per request URL when there is no key.
 * With a cache time the file is fresh for that long; without one it is only a fallback.
 */
public class CacheStrategy {

	private boolean mCacheable;
	private long mCacheTime;
	private String mKey;
	private String mUrl;

	public CacheStrategy(boolean cacheable) {
		this(cacheable, 0, null);
	}

	public CacheStrategy(String key) {
		this(true, 0, key);
	}

	public CacheStrategy(boolean cacheable, long cacheTime, String key) {
		mCacheable = cacheable;
		mCacheTime = cacheTime;
		mKey = key;
	}

	public boolean isCacheable() {
		return mCacheable;
	}

	public void setCacheTime(long cacheTime) {
		mCacheTime = cacheTime;
	}

	public long getCacheTime() {
		return mCacheTime;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * The key's file, or one named by the URL without its timestamp; null when neither is known.
	 */
	public File getCacheFile() {
		String name = mKey;
		if (name == null) {
			if (mUrl == null) {
				return null;
			}
			name = md5(mUrl.replaceAll("timestamp=[^&]*", ""));
		}
		return new File(Config.CACHE_DIR, name);
	}

	/**
	 * No file yet, or one older than the cache time.
	 */
	public boolean isNeedToDoNetWork() {
		File file = getCacheFile();
		if (file == null || !file.exists()) {
			return true;
		}
		return mCacheTime > 0 && System.currentTimeMillis() - file.lastModified() > mCacheTime;
	}

	public InputStream getInputStreamFromCahceFile() throws FileNotFoundException {
		File file = getCacheFile();
		if (file == null) {
			throw new FileNotFoundException();
		}
		return new FileInputStream(file);
	}

	public boolean saveContentToCacheFile(InputStream in) {
		File file = getCacheFile();
		if (in == null || file == null) {
			return false;
		}
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteCahceFile() {
		File file = getCacheFile();
		if (file != null) {
			file.delete();
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
