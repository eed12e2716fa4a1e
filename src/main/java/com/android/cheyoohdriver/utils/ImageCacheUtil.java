/*
 * Keeps decoded bitmaps in an in-memory LRU cache, keyed either by a numeric id turned into a
 * string or by a path. Its budget is one eighth of the VM's maximum heap, counted in KB.
 * getLruCacheImageUtil hands out one shared instance, but the cache itself is a static field, so
 * building an instance also replaces the cache. getBitmapFromCacheAuto checks the cache first and
 * decodes on a miss or on a recycled hit. clearCache empties the cache and drops both the cache
 * and the instance, so the next getLruCacheImageUtil call builds new ones.
 */
package com.android.cheyoohdriver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @description Lru算法实现Bitmap缓存功能
 * 
 * 
 */
public class ImageCacheUtil {
	/**
	 * 缓存大小为最大内存的 1/8（单位 KB）
	 */
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * For example, a 64 MB heap gives maxMemory 65536 KB and cacheSize 8192 KB. sizeOf also
	 * returns KB, so the two units match.
	 */
	private final int cacheSize = maxMemory / 8;
	private final Object mCacheLock = new Object();

	private static LruCache<String, Bitmap> mMemoryCache;
	// 单例使用
	private static ImageCacheUtil lruCacheImageUtil;
	private String tag = "LruCacheImageUtil";
	private Context context;

	// 创建单例
	public synchronized static ImageCacheUtil getLruCacheImageUtil(
			Context context) {
		if (lruCacheImageUtil == null) {
			lruCacheImageUtil = new ImageCacheUtil(context);
		}
		return lruCacheImageUtil;
	}

	protected ImageCacheUtil(Context context) {
		this.context = context;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				// For example, a 100x100 ARGB_8888 bitmap is 40000 bytes, which gives 39 KB.
				// Anything under 1024 bytes is counted as 1, so every entry uses some of the
				// budget.
				int bitmapSize = getBitmapSize(bitmap) / 1024;
				return bitmapSize == 0 ? 1 : bitmapSize;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,// 条目被移除或被挤出时调用
					Bitmap oldValue, Bitmap newValue) {
				// Runs whenever an entry leaves the cache, evictions included, and passes the key
				// on to removeBitmapToMemoryCache.
				Log.e(tag, "移除图片：" + key + "  " + mMemoryCache.get(key));
				removeBitmapToMemoryCache(key);
			}
		};

	}

	public void addBitmapToMemoryCache(int pid, Bitmap bitmap) {
		// An id of 0 is never stored.
		if (pid == 0)
			return;
		String key = pid + "";
		// If the key already has an entry, that entry is kept and the new bitmap is dropped. A
		// null bitmap is never stored.
		if (mMemoryCache.get(key) == null) {
			if (bitmap != null) {
				Log.i(tag, "addBitmapToMemoryCache:" + key);
				mMemoryCache.put(key, bitmap);
			}
		}
	}

	public void addBitmapToMemoryCache(String path, Bitmap bitmap) {
		String key = path;
		if (mMemoryCache.get(key) == null) {
			if (bitmap != null) {
				Log.i(tag, "addBitmapToMemoryCache:" + key);
				mMemoryCache.put(key, bitmap);
			}
		}
	}

	/**
	 * 取图片，如果缓存中没有就创建并添加到缓存中
	 */
	public Bitmap getBitmapFromCacheAuto(String path, BitmapFactory.Options option) {
		// A null or empty path returns null without touching the cache.
		if (path == null || path.equals(""))
			return null;
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap == null) {
			bitmap = createBitmapFromPath(path, option);
			addBitmapToMemoryCache(path, bitmap);
		} else {
			Log.i(tag, "getBitmapFromMemCacheByPath:" + path + "  bitmap:"
					+ bitmap + "   isrecyle:" + bitmap.isRecycled());
			// A cached bitmap that has been recycled cannot be drawn. It is removed, decoded again
			// and stored again.
			if (bitmap.isRecycled()) {
				removeBitmapToMemoryCache(path);
				bitmap = createBitmapFromPath(path, option);
				addBitmapToMemoryCache(path, bitmap);
			}
		}
		return bitmap;
	}

	public Bitmap getBitmapFromCache(int pid) {
		if (pid == 0)
			return null;
		String key = pid + "";
		return mMemoryCache.get(key);
	}

	/**
	 * 从缓存中取图片
	 */
	public Bitmap getBitmapFromCache(String path) {
		if (path == null || path.equals(""))
			return null;
		return mMemoryCache.get(path);
	}

	/**
	 * 必须先从缓存中取，如果缓存中取不到 才去图片路径创建
	 */
	private Bitmap createBitmapFromPath(String path, BitmapFactory.Options option) {
		Bitmap bitmap = null;
		// With options, the path is decoded as a file path. Without options, it is opened as an
		// asset path, and an IOException leaves the result null, which the add methods then skip.
		if (option != null) {
			bitmap = BitmapFactory.decodeFile(path, option);
		} else {
			try {
				InputStream in = context.getAssets().open(path);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 移除缓存
	 */
	public void removeBitmapToMemoryCache(String key) {

		// The bitmap is recycled before it is removed, so a caller still holding it now has a
		// recycled one. getBitmapFromCacheAuto detects this and decodes it again.
		synchronized (mCacheLock) {
			Bitmap bm = mMemoryCache.get(key);
			if (bm != null) {
				bm.recycle();
				System.gc();
				mMemoryCache.remove(key);
				Log.i(tag, "removeBitmapToMemoryCache:" + key);
			}
		}
	}

	// 清理缓存
	public void clearCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
			// After this call, the next getLruCacheImageUtil builds a new instance and a new
			// cache.
			mMemoryCache = null;
			lruCacheImageUtil = null;
		}
	}

	private boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	@SuppressLint("NewApi")
	private int getBitmapSize(Bitmap bitmap) {
		// Below API 12, the size is worked out as row bytes times height.
		if (hasHoneycombMR1()) {// 在Android 3.1版本的时候（API12）加入了Bitmap.getByteCount()方法来代替之前有些烦琐的方法，该方法会返回位图的字节数
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
