/*
 * Application subclass that prepares the app's process-wide state when it starts and holds data
 * shared across screens. onCreate creates the storage directories, turns off Umeng's automatic
 * activity timing, and configures the image loader on the main thread. It then starts a worker
 * thread that copies the bundled database, rebuilds the weekly questions, and opens the database.
 * Fields cache the network video models by id and six advertisement results, which other screens
 * store and read through the setters and getters. onTrimMemory empties the in-memory image cache
 * when memory is low.
 */
package com.android.cheyoohdriver;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.cheyoohdriver.database.DBOpenHelper;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.network.resultdata.BottomADViewTiroResultData;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.CopyDB;
import com.android.cheyoohdriver.utils.ImageCacheUtil;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.utils.WeekFinaleQes;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class CheyoohdriveApp extends Application {

	/**
	 * Keyed by VideoDlModel.getId(), so a lookup by id needs no search through a list.
	 */
	private SparseArray<VideoDlModel> netVideoMap = new SparseArray<VideoDlModel>();
	private BottomADViewBaseResultData examBottomResultData, licenseBottomResultData, tiroBottomResultData, questionTopTextAdData, questionMiddleTextAdData, questionBottomTextAdData;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before initImageLoader, because the loader's disk cache lives under
		// Config.IMAGE_DIR, which this call creates.
		initAppDir();
		MobclickAgent.setDebugMode(false);
		// With automatic activity timing off, each screen reports itself through onPageStart and
		// onPageEnd, as AboutActivity does.
		MobclickAgent.openActivityDurationTrack(false);
		initImageLoader(getApplicationContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				/**
				 * 在更新到新版的时候覆盖老版本的数据库
				 */
				if (Prefs.getVersionCode(CheyoohdriveApp.this.getApplicationContext()) < Utils.getVersionCode(CheyoohdriveApp.this.getApplicationContext())) {
					LogUtil.d("", "CheyoohdriveApp onCreate, true");
					CopyDB.copyDb(CheyoohdriveApp.this, "cheyooh.db", true);
				} else {
					LogUtil.d("", "CheyoohdriveApp onCreate, false");
					CopyDB.copyDb(CheyoohdriveApp.this, "cheyooh.db", false);
				}
				/*
				 * -----每周重新出题-----
				 */
				String carType = Prefs.getCarType(CheyoohdriveApp.this);
				// On a Monday, questions are built only when a car type is stored and its
				// Monday-first flag is set. On any other day the flag is reset to true, so the
				// next Monday can build them again.
				if (WeekFinaleQes.newInstance(CheyoohdriveApp.this).isMonday()) {
					if (!TextUtils.isEmpty(carType) && Prefs.isMondayFirst(CheyoohdriveApp.this, carType)) {
						WeekFinaleQes.newInstance(getApplicationContext()).createWeekQesByMonday();
					}
				} else {
					Prefs.setMondayFirst(CheyoohdriveApp.this, true, carType);
				}
				// Runs last on the worker thread, so the database is opened only after the copy
				// and the weekly-question steps have finished.
				DBOpenHelper.instance(CheyoohdriveApp.this).getReadableDatabase();
			}
		}).start();
	}

	/**
	 * 创建应用所需的目录
	 */
	private void initAppDir() {
		try {
			// mkdirs also creates missing parent directories. Its false result for a directory
			// that already exists is ignored.
			String[] dirs = new String[4];
			dirs[0] = Config.ROOT_DIR;
			dirs[1] = Config.CACHE_DIR;
			dirs[2] = Config.APK_DOWNLOAD_DIR;
			dirs[3] = Config.IMAGE_DIR;
			for (int i = 0; i < dirs.length; i++) {
				File file = new File(dirs[i]);
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the whole map. value must not be null, and a later model with a duplicate id
	 * overwrites the earlier one.
	 */
	public void setNetVideoMap(List<VideoDlModel> value) {
		netVideoMap.clear();
		for (VideoDlModel model : value)
			netVideoMap.put(model.getId(), model);
	}

	/**
	 * Returns null when the map is empty or holds no model for id.
	 */
	public VideoDlModel getNetVideoModel(int id) {
		VideoDlModel model = null;
		if (netVideoMap != null && netVideoMap.size() > 0)
			model = netVideoMap.get(id);
		return model;
	}

	/**
	 * @return the examBottomResultData
	 */
	public BottomADViewBaseResultData getExamBottomResultData() {
		return examBottomResultData;
	}

	/**
	 * @param examBottomResultData
	 *        the examBottomResultData to set
	 */
	public void setExamBottomResultData(BottomADViewBaseResultData examBottomResultData) {
		this.examBottomResultData = examBottomResultData;
	}

	/**
	 * @return the licenseBottomResultData
	 */
	public BottomADViewBaseResultData getLicenseBottomResultData() {
		return licenseBottomResultData;
	}

	/**
	 * @param licenseBottomResultData
	 *        the licenseBottomResultData to set
	 */
	public void setLicenseBottomResultData(BottomADViewBaseResultData licenseBottomResultData) {
		this.licenseBottomResultData = licenseBottomResultData;
	}

	/**
	 * @return the tiroBottomResultData
	 */
	public BottomADViewBaseResultData getTiroBottomResultData() {
		return tiroBottomResultData;
	}

	/**
	 * @param tiroBottomResultData
	 *        the tiroBottomResultData to set
	 */
	public void setTiroBottomResultData(BottomADViewTiroResultData tiroBottomResultData) {
		// The parameter is the narrower BottomADViewTiroResultData, while the getter returns it as
		// the base type.
		this.tiroBottomResultData = tiroBottomResultData;
	}

	/**
	 * 获取驾考-logo广告-顶部文字广告
	 * 
	 * @return questionTopTextAd
	 */
	public BottomADViewBaseResultData getQuestionTopAd() {
		return questionTopTextAdData;
	}

	/**
	 * 设置驾考-logo广告-顶部文字广告
	 * 
	 * @param questionTopTextAd
	 */
	public void setQuestionTopAd(BottomADViewBaseResultData questionTopTextAd) {
		this.questionTopTextAdData = questionTopTextAd;
	}

	/**
	 * @return the questionMiddleTextAdData
	 */
	public BottomADViewBaseResultData getQuestionMiddleTextAdData() {
		return questionMiddleTextAdData;
	}

	/**
	 * @param questionMiddleTextAdData
	 *        the questionMiddleTextAdData to set
	 */
	public void setQuestionMiddleTextAdData(BottomADViewBaseResultData questionMiddleTextAdData) {
		this.questionMiddleTextAdData = questionMiddleTextAdData;
	}

	/**
	 * @return the questionBottomTextAdData
	 */
	public BottomADViewBaseResultData getQuestionBottomTextAdData() {
		return questionBottomTextAdData;
	}

	/**
	 * @param questionBottomTextAdData
	 *        the questionBottomTextAdData to set
	 */
	public void setQuestionBottomTextAdData(BottomADViewBaseResultData questionBottomTextAdData) {
		this.questionBottomTextAdData = questionBottomTextAdData;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only TRIM_MEMORY_RUNNING_LOW and TRIM_MEMORY_MODERATE clear the cache. Every other level
		// keeps it.
		if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
			ImageCacheUtil.getLruCacheImageUtil(this).clearCache();
		else if (level == ComponentCallbacks2.TRIM_MEMORY_MODERATE)
			ImageCacheUtil.getLruCacheImageUtil(this).clearCache();
	}

	/**
	 * 
	 * @Title: initImageLoader
	 * @return void 返回类型
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, Config.IMAGE_DIR);
		// Three loader threads run at priority NORM_PRIORITY - 2 = 3. LIFO order serves the newest
		// request first. Disk cache files are named by MD5 hash, and 100 * 1024 * 1024 = 104857600
		// bytes is set as the disk cache size.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(100 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiscCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
	}
}
