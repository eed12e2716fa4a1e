/*
 * Holds static storage paths under the external storage root, a web page address, the assets
 * prefix and rule file name, and shared image-loading options for Universal Image Loader.
 */
package com.android.cheyoohdriver.utils;

import android.os.Environment;

import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Config {
	/**
	 * Static fields are set in declaration order, so each later path can use this one and ROOT_DIR
	 * only because they come after them; moving one earlier would build it from null, such as
	 * "null/.video".
	 */
	public static String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

	// app 下载地址
	public static String APK_DOWNLOAD_DIR = Config.SDCARD_DIR + "/download/.apks";

	/**
	 * 在sdcard根目录下的cheyoohdriver文件夹作为程序根目录
	 */

	public static String ROOT_DIR = Config.SDCARD_DIR + "/cheyoohdriver";

	// 视频下载
	public static String VIDEO_DOWNLOAD_DIR = Config.ROOT_DIR + "/.video";

	// 缺省缓存目录
	public static String CACHE_DIR = Config.ROOT_DIR + "/cache";

	// 图片缓存
	public static String IMAGE_DIR = Config.ROOT_DIR + "/.imagecache";

	// share pic
	public static String SHARE_PIC_PATH = Config.ROOT_DIR + "/share.png";
	
	//diy 网址
	public static String WEBSITE_URL =  "http://i.app.example/page3.html";

	//获取assets目录下
	public static String ASSETS_DIR = "assets://";
	//assets目录下的规则文件名
	public static String WZ_RULE_FILE_NAME ="wz_rule.xml";
	
	/**
	 * Images are cached on disk, each view is reset before its load so a recycled view doesn't
	 * keep an old image, icon_divider is shown on failure and images stretch to the target size.
	 */
	public static DisplayImageOptions options  = new DisplayImageOptions
	.Builder()

	.cacheOnDisc(true)

	.resetViewBeforeLoading(true)

	.showImageOnFail(R.drawable.icon_divider)

	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

	.build();
}
