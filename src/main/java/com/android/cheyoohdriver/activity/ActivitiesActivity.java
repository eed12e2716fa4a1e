/*
 * Shows the web page named by the launching Intent's "url" extra and connects it to native
 * sharing, downloads and back navigation. onCreate reads the extras, then sets up the title bar,
 * the WebView and the loading overlay; the title bar comes first because the WebView callbacks
 * update its title, refresh icon and progress bar. A link starting with cheyoohaction:shareUrl is
 * not loaded: its quoted arguments become the title, image URL and share URL passed to
 * OnekeyShare. When a share succeeds, a NetTask reports it on a new thread, and an error code of 0
 * in its result reloads the home page. Page downloads go to DownloadApkService, after a
 * confirmation dialog when the network type is GPRS.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.ShareActivitySuccessNetEngine;
import com.android.cheyoohdriver.network.resultdata.SimpleResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.service.DownloadApkService;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetWorkUtils;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TextDialog;
import com.ant.liao.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitiesActivity extends Activity implements
		View.OnClickListener, NetTask.NetTaskListener, OnekeyShare.ShareComplete, IDialogBtnClickListener {
	private static String TAG = ActivitiesActivity.class.getSimpleName();

	public static final String EVENT_URL = "url";
	public static final String EVENT_IMG_URL = "imageUrl";
	public static final String EVENT_FROM = "from";

	/**
	 * Prefix compared without regard to case; a link that starts with it is treated as a share
	 * request rather than a page to load.
	 */
	private static String URL_MATCH_TARGET = "cheyoohaction:shareUrl";

	private WebView mWebView;
	/**
	 * URL from the Intent. It is loaded first, reloaded after a share is reported with error code
	 * 0, and loaded when the overlay is tapped before any page has finished.
	 */
	private String mHomeUrl;
	/**
	 * Set in onPageFinished; the refresh icon and the overlay reload it.
	 */
	private String mCurUrl;
	private ProgressBar mProgressbar;
	private ImageView mFreshIv;
	private TextView mTitleTv;
	private LoadingView mWaitView;
	private NetTask mNetTask;
	/**
	 * Third quoted argument of the last share link; sent to ShareActivitySuccessNetEngine once the
	 * share succeeds.
	 */
	private String mShareUrl;
	/**
	 * Kept so the GPRS confirmation dialog's sure button can start the same download later.
	 */
	private String mDownLoadUrl;
	/**
	 * Simple class name of the launching activity; when it equals LoadingActivity's, leaving the
	 * last page opens another screen before finishing.
	 */
	private String from;
	/**
	 * Created on the first GPRS download and reused afterwards.
	 */
	private AppDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_acitivities);
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		mHomeUrl = intent.getStringExtra(EVENT_URL);
		LogUtil.e(TAG, mHomeUrl);
		from = intent.getStringExtra(EVENT_FROM);
	}

	private void initView() {
		initTitle();
		initWebView();
		initWaitView();
	}

	private void initWaitView() {
		// The overlay shows from the start and is hidden by the first onPageFinished; tapping it
		// retries the load.
		mWaitView = (LoadingView) findViewById(com.ggeye.siiyti.api.R.id.loading_view_layout);
		mWaitView.showWaitView();
		mWaitView.setOnClickListener(this);
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(com.ggeye.siiyti.api.R.id.browser_layout_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setDatabaseEnabled(true);
		// Locations the user allows with retain set are stored in the app-private "database"
		// directory.
		String databasePath = getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setGeolocationDatabasePath(databasePath);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				mDownLoadUrl = url;
				// On GPRS the user confirms through mDialog first, and clickSureBtn resumes with
				// mDownLoadUrl; every other network type downloads at once.
				if (NetWorkUtils.NETWORK_TRPE.GPRS == NetWorkUtils
						.getNetWorkType(ActivitiesActivity.this)) {
					showNetTipDialog();
				} else {
					DownloadApkService.triggerDownload(
							ActivitiesActivity.this, url, null);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				LogUtil.i(TAG, "shouldOverrideUrlLoading: ");
				// Length must be strictly greater than the prefix, so the bare prefix falls
				// through to default handling. Returning true keeps the WebView from trying to
				// load the custom scheme.
				if (url != null
						&& url.length() > URL_MATCH_TARGET.length()
						&& url.substring(0, URL_MATCH_TARGET.length())
								.equalsIgnoreCase(URL_MATCH_TARGET)) {
					// Slots stay null when the link holds fewer than three quoted arguments.
					String[] paraList = parseUrl(url, 3);
					mShareUrl = paraList[2];
					LogUtil.i(TAG, "title: " + paraList[0] + " icoUrl:"
							+ paraList[1] + " shareUrl:" + mShareUrl);
					showShare(paraList[0], paraList[1], paraList[2]);
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}

				return result;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// While loading, the progress bar replaces the refresh icon; onPageFinished swaps
				// them back.
				showFreshView(false);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mWaitView.hideWaitView();
				mCurUrl = url;
				showFreshView(true);
				super.onPageFinished(view, url);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Titles can arrive after finish() has been called, so the view is left alone
				// then.
				if (!isFinishing()) {
					mTitleTv.setText(title);
				}
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// Refuse passes allow=false with retain=false, and Allow passes true for both, so
				// only an allowed origin is remembered.
				final TextDialog dialog = new TextDialog(
						ActivitiesActivity.this);
				dialog.showTitle(com.ggeye.siiyti.api.R.string.tip);
				dialog.setContent("\"" + origin + "\""
						+ getString(com.ggeye.siiyti.api.R.string.dialog_text_use_location));
				dialog.showButton1(
						getString(com.ggeye.siiyti.api.R.string.dialog_text_refuse),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callback.invoke(origin, false, false);
								dialog.dismiss();
							}
						});

				dialog.showButton2(
						getString(com.ggeye.siiyti.api.R.string.dialog_text_allow),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callback.invoke(origin, true, true);
								dialog.dismiss();
							}
						});
				if (!isFinishing()) {
					dialog.show();
				}

				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url,
					final String message, JsResult result) {
				// Alerts appear in a native HintDialog. result.cancel() runs at once, so the page
				// script does not wait for the button, and returning true tells the WebView the
				// alert was handled.
				final HintDialog dlg = new HintDialog(ActivitiesActivity.this);
				dlg.setContent(message);
				dlg.showTitle(ActivitiesActivity.this
						.getString(com.ggeye.siiyti.api.R.string.tip));
				dlg.setOnClickListener(ActivitiesActivity.this
						.getString(com.ggeye.siiyti.api.R.string.sure),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();
								// A message containing "已过期或已取消" (expired or cancelled) closes the
								// page with result code -1 once the user taps the button.
								if (message != null
										&& message.contains("已过期或已取消")) {
									exitAcitivity(-1);
								}
							}
						});
				result.cancel();
				if (!isFinishing()) {
					dlg.show();
				}

				return true;
			}
		});

		mWebView.loadUrl(mHomeUrl);
	}

	/**
	 * The result is set before finish() so the caller receives it.
	 */
	private void exitAcitivity(int resultCode) {
		setResult(resultCode);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitAcitivity(Activity.RESULT_CANCELED);
	}

	private void showNetTipDialog() {
		if (null == mDialog) {
			initNetTipDialog();
		}
		mDialog.show();
	}

	private void initNetTipDialog() {
		mDialog = new AppDialog(this);
		mDialog.setMessageText(getString(com.ggeye.siiyti.api.R.string.dialog_network_disavaiable));
		mDialog.setDialogBtnClickListener(this);
	}

	private void initTitle() {
		mTitleTv = (TextView) findViewById(com.ggeye.siiyti.api.R.id.title);
		findViewById(com.ggeye.siiyti.api.R.id.back).setOnClickListener(this);
		mFreshIv = (ImageView) findViewById(com.ggeye.siiyti.api.R.id.fresh);
		mFreshIv.setOnClickListener(this);
		mProgressbar = (ProgressBar) findViewById(com.ggeye.siiyti.api.R.id.progress);
	}

	/**
	 * 取出url中单引号括起的参数，并做URL解码
	 */
	private String[] parseUrl(String url, int num) {
		String[] paraList = new String[num];
		Pattern p = Pattern.compile("'(.*?)'");
		Matcher m = p.matcher(url);
		int i = 0;
		while (i < num && m.find()) {
			String s = m.group(1);
			if (s != null) {
				try {
					paraList[i++] = URLDecoder.decode(s, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				continue;
			}
			paraList[i++] = "";
		}
		return paraList;
	}

	private void backClick() {
		// WebView history is walked first, and only an empty history leaves the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// When launched from LoadingActivity, ExamQuesSettingActivity opens if the saved city
			// name, car type or city code is empty; otherwise HomeActivity opens.
			if (LoadingActivity.class.getSimpleName().equals(from)) {
				String cityName = Prefs.getCityName(this);
				String carType = Prefs.getCarType(this);
				String cityCode = Prefs.getCityCode(this);
				Intent intentDest = null;
				if (cityName.length() < 1 || carType.length() < 1
						|| cityCode.length() < 1) {
					intentDest = new Intent(ActivitiesActivity.this,
							ExamQuesSettingActivity.class);
				} else {
					intentDest = new Intent(ActivitiesActivity.this,
							HomeActivity.class);
				}
				if (null != intentDest) {
					startActivity(intentDest);
				}
			}

			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here sends it through backClick, so the key does not reach
		// onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void showShare(final String title, String imgUrl, final String url) {
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(com.ggeye.siiyti.api.R.drawable.ic_launcher,
				getString(com.ggeye.siiyti.api.R.string.app_name));
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(title);
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment(getString(com.ggeye.siiyti.api.R.string.share));
		// site是分享此内容的网站名称
		oks.setSite(getString(com.ggeye.siiyti.api.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// Replaces the text set above, so platforms without custom handling receive the title
		// followed by the URL.
		oks.setText(title + " " + url);
		if (!TextUtils.isEmpty(imgUrl)) {
			oks.setImageUrl(imgUrl);
		}

		// 微信、朋友圈和QQ只分享标题文本，微信以网页形式分享
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String plat = platform.getName();

				// For the Wechat, WechatMoments and QQ platforms the text is cut back to the bare
				// title. Wechat share params also get shareType 4.
				if (plat.equals(Wechat.NAME) || plat.equals(WechatMoments.NAME)
						|| plat.equals(QQ.NAME)) {
					paramsToShare.text = title;
					if (paramsToShare instanceof WechatHelper.ShareParams) {
						WechatHelper.ShareParams shareParams = (WechatHelper.ShareParams) paramsToShare;
						shareParams.shareType = 4;
						shareParams.text = title;
					}
				}
			}
		});
		oks.setSilent(false);
		// shareSuccess is the callback for a completed share.
		oks.setShareComplete(this);
		oks.show(this);
	}

	private void startShareNetTask() {
		ShareActivitySuccessNetEngine engine = new ShareActivitySuccessNetEngine(
				mShareUrl);
		// The task uses id 1 and runs on a new thread; this activity gets the result callbacks.
		mNetTask = new NetTask(this, engine, 1);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
	}

	@Override
	public void shareSuccess() {
		LogUtil.e(TAG, "分享成功");
		startShareNetTask();
	}

	@Override
	public void onTaskRunSuccessful(int id, BaseNetEngine engine) {
		SimpleResultData result = (SimpleResultData) engine.getResultData();
		// Only a non-null result with error code 0 reloads. Other codes and the error and cancel
		// callbacks do nothing.
		if (null != result && result.getErrorCode() == 0) {
			LogUtil.e(TAG, "刷新成功");
			mWebView.loadUrl(mHomeUrl);
		}
	}

	@Override
	public void onTaskRunError(int id) {

	}

	@Override
	public void onTaskRunCanceled(int id) {

	}

	private void showFreshView(boolean isShow) {
		if (isShow) {
			mFreshIv.setVisibility(View.VISIBLE);
			mProgressbar.setVisibility(View.GONE);
		} else {
			mFreshIv.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ggeye.siiyti.api.R.id.back:
			backClick();
			break;
		case com.ggeye.siiyti.api.R.id.fresh:
			// Hides the refresh icon at once, without waiting for onPageStarted.
			mWebView.loadUrl(mCurUrl);
			showFreshView(false);
			break;
		case com.ggeye.siiyti.api.R.id.loading_view_layout:
			// mCurUrl is still empty if no page has finished, so the retry falls back to the home
			// URL.
			if (TextUtils.isEmpty(mCurUrl)) {
				mWebView.loadUrl(mHomeUrl);
			} else {
				mWebView.loadUrl(mCurUrl);
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void clickSureBtn() {
		// Runs when the GPRS dialog is confirmed and starts the download deferred in
		// onDownloadStart.
		DownloadApkService.triggerDownload(this, mDownLoadUrl, null);
	}

	@Override
	public void clickCancelBtn() {

	}

	/**
	 * Single-button dialog used for page alerts; the caller supplies the button text and action
	 * through setOnClickListener.
	 */
	public class HintDialog extends Dialog {

		private TextView mTitleTv;
		private TextView mContentTv;
		private Button mConfirmButton;

		public HintDialog(Context context) {
			super(context, com.ggeye.siiyti.api.R.style.custom_dialog_theme);
			init();
		}

		private void init() {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(com.ggeye.siiyti.api.R.layout.hint_dialog);
			mTitleTv = (TextView) findViewById(com.ggeye.siiyti.api.R.id.hint_dialog_title_tv);
			mContentTv = (TextView) findViewById(com.ggeye.siiyti.api.R.id.hint_dialog_content_tv);
			mConfirmButton = (Button) findViewById(com.ggeye.siiyti.api.R.id.hint_dialog_button1);
		}

		public void setContent(String content) {
			// Null or empty content is ignored, and the layout's own text stays.
			if (content == null || "".equals(content)) {
				return;
			}
			mContentTv.setText(content);
		}

		public void showTitle(String string) {
			mTitleTv.setText(string);
		}

		public void setOnClickListener(String s, View.OnClickListener listener) {
			mConfirmButton.setText(s);
			mConfirmButton.setOnClickListener(listener);

		}
	}

}
