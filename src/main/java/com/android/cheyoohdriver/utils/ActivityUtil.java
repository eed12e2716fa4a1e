/*
 * Static helpers for ad clicks, background requests and small view tasks. onAdActivityClicked
 * sends an advertisement to ActivitiesActivity with its link (types 0 and 1) or to an APK download
 * (type 2), then reports the click through ADCPCNetTask. requestData runs a NetTask on a new
 * thread. The remaining methods set compound drawables and colored spans, format numbers to a
 * given number of decimals, show or hide the soft keyboard and open a web page.
 */
package com.android.cheyoohdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.ActivitiesActivity;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.task.ADCPCNetTask;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.view.TextDialog;
import com.ggeye.siiyti.api.R;

import java.text.DecimalFormat;

public class ActivityUtil {

	/**
	 * Position codes for setTextViewDrawable and setEditTextDrawable; NORMAL, or any value not
	 * listed, clears all four drawables.
	 */
	public static final int BOTTOM = 3;
	private static final String CYB_MALL_PARAM = "activity_target=mall";
	private static final String CYB_MALL_PARAM_POI = "activity_target=mall_poi_detail";
	private static final String CYB_MALL_PARAM_SUB = "activity_target=mall_sub";
	private static final String CYB_MALL_PARAM_TAG = "&param=";
	private static final String CYB_OILCARD_RECHANGE = "activity_target=oilCard";
	public static final int LEFT = 0;
	public static final int NORMAL = 4;
	public static final int RIGHT = 2;
	public static final String TAG = "ActivityUtil";
	public static final int TOP = 1;

	public static void onAdActivityClicked(Context ctx,
			final AdvertisementModel model) {
		// A null class name means no "from" extra is added.
		onAdActivityClicked(ctx, model, null);
	}

	/**
	 * <p>
	 * 广告条击点击
	 * </p>
	 * 
	 * @param ctx
	 * @param model
	 */
	public static void onAdActivityClicked(Context ctx,
			final AdvertisementModel model, String cls) {
		// Returns before reporting, so a null model or an empty link is never counted as a click.
		if (model == null || TextUtils.isEmpty(model.getLinkUrl())) {
			return;
		}
		switch (model.getClickType()) {
		// Case 0 falls through to case 1, so web and API clicks both open the link page.
		case 0:
			// WEB
		case 1:
			// API
			onAdClickTypeLinkAndApi(ctx, model, cls);
			break;
		case 2:
			// 下载
			onAdClickTypeDownload(ctx, model);
			break;
		default:
			// Unknown types are only logged, but the click is still reported below.
			LogUtil.d(TAG, "type error:" + model.getClickType());
			break;
		}
		// 请求ADCPC
		ADCPCNetTask.requestADCPC(ctx, model.getAdId(), model.getAdCode());
	}

	private static void onAdClickTypeDownload(final Context ctx, AdvertisementModel model) {
		final String url = model.getLinkUrl();
		final String name = URLUtil.guessFileName(url, null, null);
		if (TextUtils.isEmpty(name)) {
			LogUtil.d(TAG, "can not guess the file name");
		} else {
			if (NetTools.isMobileState(ctx)) {
				final TextDialog dlg = new TextDialog(ctx);
				dlg.setContent(ctx.getString(R.string.sure_to_download))
						.showTitle(R.string.tip);
				dlg.showButton1(ctx.getString(R.string.yes),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();
								DownloadApkService.triggerDownload(ctx,url,name);
							}
						});
				dlg.showButton2(ctx.getString(R.string.no),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();
							}
						});
				// ctx is cast to Activity on mobile data, so a non-Activity context throws
				// ClassCastException; the dialog is only shown while the activity isn't finishing.
				if(!((Activity)ctx).isFinishing()){
					dlg.show();
				}
			} else {
				DownloadApkService.triggerDownload(ctx, url,name);
			}
		}
	}

	private static void onAdClickTypeLinkAndApi(Context ctx,
			final AdvertisementModel model, String cls) {
		Intent intent = new Intent();
		// NEW_TASK lets this start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (cls != null) {
			intent.putExtra("from", cls);
		}
		String url = model.getLinkUrl();
		//添加url内容
		if (!TextUtils.isEmpty(url)) {
			intent.setClass(ctx, ActivitiesActivity.class);
			intent.putExtra("url", url);
			// imageUrl is added only when the ad has a picture.
			if(!TextUtils.isEmpty(model.getPicUrl())){
				intent.putExtra("imageUrl",model.getPicUrl());
			}
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * 下载APK文件
	 * @param context
	 * @param url
	 */
	public static void downloadApk(final Context context,final String url) {
		// Same flow as ADEventUtil.downloadApk, plus the Activity cast and the finishing check
		// before the dialog is shown.
		final String name = URLUtil.guessFileName(url, null, null);
		if (TextUtils.isEmpty(name)) {
			LogUtil.d(context.getClass().getSimpleName(),"can not guess the file name");
		} else {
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
				if(!((Activity)context).isFinishing()){
					dlg.show();
				}
			} else {
				DownloadApkService.triggerDownload(context, url,name);
			}
		}
		
	}
	

	/**
	 * request data
	 * 
	 * @param context
	 * @param netEngine
	 * @param netTaskListener
	 */
	public static void requestData(Context context,BaseNetEngine netEngine, NetTask.NetTaskListener netTaskListener) {
		// Request type 0 is the default.
		requestData(context, netEngine, netTaskListener, 0);
	}

	public static void requestData(Context context,BaseNetEngine netEngine, NetTask.NetTaskListener netTaskListener, int requestType) {
		NetTask netTask = new NetTask(context,netEngine, requestType);
		netTask.setListener(netTaskListener);
		// Each call starts its own thread, so the caller doesn't block and nothing limits how many
		// run at once.
		new Thread(netTask).start();
	}


	public static void setTextViewDrawable(Activity activity, TextView txtView,
			int drawId, int position) {

		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size.
		Drawable drawable = activity.getResources().getDrawable(drawId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		// Example: TOP (1) puts the drawable above the text, and 5 clears all four slots.
		switch (position) {

		case LEFT:
			txtView.setCompoundDrawables(drawable, null, null, null);
			break;

		case TOP:
			txtView.setCompoundDrawables(null, drawable, null, null);
			break;

		case RIGHT:
			txtView.setCompoundDrawables(null, null, drawable, null);
			break;

		case BOTTOM:
			txtView.setCompoundDrawables(null, null, null, drawable);
			break;

		default:
			txtView.setCompoundDrawables(null, null, null, null);
			break;

		}

	}

	public static void setEditTextDrawable(Activity activity,
			EditText editText, int drawId, int position) {

		Drawable drawable = activity.getResources().getDrawable(drawId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		switch (position) {

		case LEFT:
			editText.setCompoundDrawables(drawable, null, null, null);
			break;

		case TOP:
			editText.setCompoundDrawables(null, drawable, null, null);
			break;

		case RIGHT:
			editText.setCompoundDrawables(null, null, drawable, null);
			break;

		case BOTTOM:
			editText.setCompoundDrawables(null, null, null, drawable);
			break;

		default:
			editText.setCompoundDrawables(null, null, null, null);
			break;

		}

	}

	public static void setTextViewSpannable(Activity activity,
			TextView txtView, String string, int color, int startIndex,
			int endIndex) {

		SpannableString spannableString = new SpannableString(string);

		// color is a resource id, resolved here. The span covers startIndex up to but not
		// including endIndex, and endIndex must not exceed the string length. INCLUSIVE_INCLUSIVE
		// makes text inserted at either edge take the color too.
		spannableString.setSpan(new ForegroundColorSpan(activity
				.getResources().getColor(color)), startIndex, endIndex,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		txtView.setText(spannableString);

	}

	/**
	 * <P>
	 * 按fractionDigits位小数格式化
	 * </p>
	 * 
	 * @param value
	 * @param fractionDigits
	 *            小数点后几位
	 */
	public static String formatIn2FractionDigits(float value, int fractionDigits) {
		String result = "0";
		// Negative digit counts return "" without formatting.
		if (fractionDigits < 0) {
			return "";
		} else {
			// Builds the pattern "0", then "." and one "0" per digit. For example, 2 gives "0.00",
			// so 3.14159 becomes "3.14" and 0.5 becomes "0.50"; 0 gives "0", which rounds to a
			// whole number.
			StringBuffer format = new StringBuffer("0");
			for (int i = 0; i < fractionDigits; i++) {
				if (i == 0) {
					format.append(".");
				}
				format.append("0");
			}
			DecimalFormat dfIn2FractionDigits = new DecimalFormat(format
					.toString());
			try {
				// If format throws NumberFormatException, the result keeps its initial "0".
				result = dfIn2FractionDigits.format(value);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	/**
	 * <p>
	 * 显示软键盘
	 * </p>
	 */
	public static void showSoftInput(final Context context,
			final EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not made directly by the user.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * <p>
	 * 隐藏键盘 /p>
	 */
	public static void hideSoftInput(Activity context) {
		InputMethodManager mInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to use, so nothing is hidden.
		if (context.getCurrentFocus() != null) {
			mInputMethodManager.hideSoftInputFromWindow(context
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 跳转到网页。
	 * @param c
	 * @param url
	 * @param imageUrl    和url对应的imageUrl
	 */
	public static void gotoActivitys(Context c,String url, String imageUrl) {
		// Unlike onAdClickTypeLinkAndApi, this adds no NEW_TASK flag, so c should be an Activity
		// context.
		Intent intent = new Intent(c,ActivitiesActivity.class);
		intent.putExtra("url", url);
		if(!TextUtils.isEmpty(imageUrl)){
			intent.putExtra("imageUrl",imageUrl);
		}
		c.startActivity(intent);
	}

}
