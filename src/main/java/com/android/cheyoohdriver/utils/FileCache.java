package com.android.cheyoohdriver.utils;

import android.content.Context;

import java.io.File;

/**
 * The files that BigImageBrowseViewLogic saves: Config.CACHE_DIR named by the URL's hashCode.
 */
public class FileCache {

	private File mCacheDir;

	public FileCache(Context context) {
		mCacheDir = new File(Config.CACHE_DIR);
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	public File getFile(String url) {
		return new File(mCacheDir, String.valueOf(url.hashCode()));
	}
}
