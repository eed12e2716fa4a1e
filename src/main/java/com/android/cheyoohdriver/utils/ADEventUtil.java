/*
 * Turns an ad click into navigation. Each public gotoClickListenter overload reads the click type
 * and link from an ad or home-list item. If the link is non-empty, it reports the click through
 * ADCPCNetTask and passes the pair to the private dispatcher. The dispatcher acts only on links
 * that match the URL or class pattern: it opens ActivitiesActivity (type 0), starts an activity by
 * class name (type 1) or downloads an APK (type 2). showTextAdScoll makes a tap on the scrolling
 * text open the ad on screen, and downloadApk asks for confirmation first on mobile data.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.model.HomeListItemMode;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.network.task.ADCPCNetTask;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.view.ScrollTextView;
import com.android.cheyoohdriver.view.TextDialog;
import com.ggeye.siiyti.api.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ADEventUtil {
	
	/**
	 * Returns true once the link passes the checks, for any click type, including unknown types,
	 * which do nothing. Returns false for an empty or unmatched link, or when the class for type 1
	 * can't be found.
	 */
	private static boolean gotoClickListenter(final Context context, final int clickType,
			final String clickUrl, final String fromClassName){
		boolean result = false;
		if(!TextUtils.isEmpty(clickUrl) && (matchURL(clickUrl)||matchClass(clickUrl))){
			if (clickType == 0) {
				Intent intent = new Intent(context, ActivitiesActivity.class);
				intent.putExtra("url", clickUrl);
				// A null or empty source name is sent as "".
				intent.putExtra("from", TextUtils.isEmpty(fromClassName)?"":fromClassName);
				context.startActivity(intent);
			} else if (clickType == 1) {
				try {
					@SuppressWarnings("rawtypes")
					Class myClass = Class.forName(clickUrl);
					Intent intent = new Intent(context, myClass);
					context.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return false;
				}
			}else if (clickType == 2) {
				downloadApk(context, clickUrl);
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * 请求ADCPC，并跳转链接
	 * @param context
	 * @param model  广告数据，点击类型：0：web，1：原生，2：下载
	 * @param fromClassName  来自哪里
	 * @return
	 */
	public static boolean gotoClickListenter(final Context context, AdvertisementModel model,
			final String fromClassName){
		int clickType = model.getClickType();
		String clickUrl = model.getLinkUrl();
		boolean result = false;
		if(!TextUtils.isEmpty(clickUrl)){
			// The click is reported before the link is matched, so a link that fails the pattern
			// check is still counted.
			ADCPCNetTask.requestADCPC(context, model.getAdId(), model.getAdCode());
			result = gotoClickListenter(context, clickType, clickUrl, fromClassName);
		}
		return result;
	}
	
	/**
	 * 请求ADCPC，并跳转链接
	 * @param context
	 * @param model
	 * @param fromClassName
	 * @return
	 */
	public static boolean gotoClickListenter(final Context context, HomeListItemMode model,
			final String fromClassName){
		int clickType = model.getClickType();
		String clickUrl = model.getLinkUrl();
		boolean result = false;
		if(!TextUtils.isEmpty(clickUrl)){
			// Same flow as the ad overload, but it reports the item's id and code.
			ADCPCNetTask.requestADCPC(context, model.getId(), model.getCode());
			result = gotoClickListenter(context, clickType, clickUrl, fromClassName);
		}
		return result;
	}
	
	/**
	 * 显示滚动
	 * @param context
	 * @param scrollView
	 * @param resultData
	 * @param fromClassName
	 */
	public static void showTextAdScoll(final Context context, final ScrollTextView scrollView, 
			final BottomADViewBaseResultData resultData, final String fromClassName) {
		if (resultData != null && scrollView != null) {
			scrollView.setVisibility(View.VISIBLE);
			scrollView.setScrollModel(resultData.getShowType(),
					resultData.getDisplayTime(), resultData.getBottomModels());
			scrollView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getNowStep picks the item currently on screen, so a tap opens the ad the
					// user is looking at.
					gotoClickListenter(context, resultData
							.getBottomAdItemAtPosition(scrollView.getNowStep()), fromClassName);
				}
			});
			scrollView.setAnimationUpScroll();
			// new Handler() binds to the calling thread's Looper, so this must be called from a
			// thread that has one, such as the main thread.
			scrollView.scroll(new Handler());
		} else {
			// Without data the view is hidden; without a view nothing happens.
			if (scrollView != null)
				scrollView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 下载APK文件
	 * @param context
	 * @param url
	 */
	public static void downloadApk(final Context context,final String url) {
		// If no file name can be guessed from the URL, the download is skipped and only logged.
		final String name = URLUtil.guessFileName(url, null, null);
		if (TextUtils.isEmpty(name)) {
			LogUtil.d(context.getClass().getSimpleName(),"can not guess the file name");
		} else {
			// On mobile data a dialog asks first, and "yes" closes it and starts the download; on
			// other networks the download starts at once.
			if (NetTools.isMobileState(context)) {
				final TextDialog dlg = new TextDialog(context);
				dlg.setContent(context.getString(R.string.sure_to_download))
						.showTitle(R.string.tip);
				dlg.showButton1(context.getString(R.string.yes),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();
								DownloadApkService.triggerDownload(context,url,name);
							}
						});
				dlg.showButton2(context.getString(R.string.no),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();
							}
						});
				dlg.show();
			} else {
				DownloadApkService.triggerDownload(context, url,name);
			}
		}
	}
	
	/**
     * 正则匹配http连接.
     *
     * @param str
     * @return boolean
     */
    public static boolean matchURL(String str) {
    	boolean result = false;
    	if(!TextUtils.isEmpty(str)){
            Pattern p = Pattern.compile("^(http|https)+://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(str);
            if (m.find())
                result = true;
    	}
        return result;
    }

    public static boolean matchClass(String str) {
    	boolean result = false;
        if(!TextUtils.isEmpty(str)){
        	// Case-insensitive; the whole string must start with the package prefix and continue
        	// only with letters, digits, dots or underscores.
        	Pattern p = Pattern.compile("^(com.android.cheyoohdrive)+[A-Za-z0-9._]+$", Pattern.CASE_INSENSITIVE);
        	Matcher m = p.matcher(str);
        	if (m.find())
        		result = true;
        }
        return result;
    }
}
