/*
 * Runs the settings tab: each menu row is a click target that opens a screen, starts feedback or
 * sharing, or offers a bulk video download. initData fetches the video download list for the
 * stored car type on a background NetTask. onTaskRunSuccessful keeps that list in mVideoModels and
 * hands a non-empty list to the application. Before gotoVideoManager stamps each model with the
 * car type, prepares its download state and opens VideoManagerActivity, the download row checks
 * the network and the list. On a GPRS connection it first asks again through mDialog.
 */
package com.android.cheyoohdriver.fragment.set;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.activity.AboutActivity;
import com.android.cheyoohdriver.activity.ExamQuesSettingActivity;
import com.android.cheyoohdriver.activity.PrivacyActivity;
import com.android.cheyoohdriver.activity.VideoManagerActivity;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.fragment.BaseFragment;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.VideoDlListNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.VideoDlListResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.NetWorkUtils;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.TextDialog;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SetFragment extends BaseFragment implements View.OnClickListener,
		IDialogBtnClickListener,NetTask.NetTaskListener{
	// 主页面的 设置的设置选项
	private LinearLayout  set_subject, set_download,
			set_video_manager, set_share, set_opinion, set_privacy, set_grade,
			set_about;
	private NetTask mNetTask;
	/**
	 * Tag echoed back in onTaskRunSuccessful for the download list request.
	 */
	private static final int TAG_LIST = 1; //网络视频列表
	CheyoohdriveApp app;
	
	/**
	 * Mobile-data confirmation dialog, built on first use by showNetTipDialog and reused after
	 * that.
	 */
	private AppDialog mDialog;
	/**
	 * Null until the list request succeeds; donwnDialog checks it is non-empty before leading to
	 * gotoVideoManager, which iterates it.
	 */
	private ArrayList<VideoDlModel> mVideoModels;
	/**
	 * Car type string as stored in Prefs, copied onto each model in gotoVideoManager.
	 */
	private String mCarType; // 车型

	@Override
	protected int getLayoutResId() {
		return R.layout.home_page_set_fragment;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void initTitle(View root) {
		TitleBarLayout title = (TitleBarLayout) root
				.findViewById(R.id.set_title_layout);
		title.showBackIndicator(false);
		title.showNavigation(false);
		title.setTitleText(R.string.setting);

	}

	@Override
	protected void initView(View root) {
		set_subject = (LinearLayout) root.findViewById(R.id.set_subject);
		set_download = (LinearLayout) root.findViewById(R.id.set_download);
		set_video_manager = (LinearLayout) root
				.findViewById(R.id.set_video_manager);
		set_share = (LinearLayout) root.findViewById(R.id.set_share);
		set_opinion = (LinearLayout) root.findViewById(R.id.set_opinion);
		set_privacy = (LinearLayout) root.findViewById(R.id.set_privacy);
		set_grade = (LinearLayout) root.findViewById(R.id.set_grade);
		set_about = (LinearLayout) root.findViewById(R.id.set_about);

		set_subject.setOnClickListener(this);
		set_download.setOnClickListener(this);
		set_video_manager.setOnClickListener(this);
		set_share.setOnClickListener(this);
		set_opinion.setOnClickListener(this);
		set_privacy.setOnClickListener(this);
		set_grade.setOnClickListener(this);
		set_about.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		app = (CheyoohdriveApp) getActivity().getApplication();
		mCarType = Prefs.getCarType(getActivity());
		// The request uses the integer form of the same car type, both for the engine and for the
		// carType parameter.
		int carType = CarType.toIntCarType(Prefs.getCarType(getActivity()));
		VideoDlListNetEngine engine = new VideoDlListNetEngine(getActivity(),
				carType);
		Map<String, String> params = new HashMap<String, String>();
		params.put("carType", String.valueOf(carType));
		// The per-car-type timestamp from Prefs is sent with the request.
		params.put("timestamp",
				String.valueOf(Prefs.getTimestamp(getActivity(), carType)));// 时间戳
		engine.setParams(params);
		engine.setCacheStrategy(new CacheStrategy(true));
		mNetTask = new NetTask(getActivity(), engine, TAG_LIST);
		mNetTask.setListener(this);
		// If the download row is tapped before this response arrives, mVideoModels is still null
		// and the user gets error_download_list.
		new Thread(mNetTask).start();
	}

	private void showNetTipDialog() {
		if (mDialog == null) {
			initNetTipDialog();
		}
		mDialog.show();
	}

	/**
	 * Confirming dismisses the dialog and starts the download flow; cancelling only dismisses it.
	 */
	private void initNetTipDialog() {
		mDialog = new AppDialog(getActivity());
		mDialog.setMessageText(getActivity().getString(
				R.string.dialog_network_disavaiable));
		mDialog.setDialogBtnClickListener(new IDialogBtnClickListener() {

			@Override
			public void clickSureBtn() {
				mDialog.dismiss();
				gotoVideoManager();
			}

			@Override
			public void clickCancelBtn() {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Confirmation for downloading all videos. On OK the checks run in order: no network shows
	 * error_no_network, a missing or empty list shows error_download_list, a GPRS connection shows
	 * the mobile-data dialog, and otherwise the download flow starts directly.
	 */
	private void donwnDialog() {
		final TextDialog textDialog = new TextDialog(getActivity());
		textDialog.showTitle(R.string.tip);
		textDialog.setContent(R.string.dialog_download_hint);
		textDialog.showButton1(R.string.dialog_sure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textDialog.dismiss();
				if (Utils.isNetworkAvailable(getActivity())) {
					if (mVideoModels != null && mVideoModels.size() > 0) {
						if (NetWorkUtils.getNetWorkType(getActivity()) == NetWorkUtils.NETWORK_TRPE.GPRS) {
							showNetTipDialog();
						} else {
							gotoVideoManager();
						}
					} else {
						Utils.showToast(getActivity(), R.string.error_download_list);
					}
				} else {
					Utils.showToast(getActivity(), R.string.error_no_network);
				}
			}
		});
		textDialog.showButton2(R.string.dialog_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textDialog.dismiss();
			}
		});
		textDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Cases that open a screen set i, and it is started once at the end; download, share and
		// feedback act inline and leave i null.
		Intent i = null;
		switch (v.getId()) {
		case R.id.set_subject:
			i = new Intent(getActivity(), ExamQuesSettingActivity.class);
			break;
		case R.id.set_download:
			donwnDialog();
			break;
		case R.id.set_video_manager:
			MobclickAgent.onEvent(getActivity(), "VideoManager");
			i = new Intent(getActivity(), VideoManagerActivity.class);
			// The from extra is 2 here, while gotoVideoManager passes 1 for the same activity.
			i.putExtra("from", 2);
			break;
		case R.id.set_share:
			showShare(getString(R.string.app_name), null,Config.WEBSITE_URL);
			break;
		case R.id.set_opinion:
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
			// The transition is applied right after the feedback screen is started.
			getActivity().overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.set_privacy:
			i = new Intent(getActivity(), PrivacyActivity.class);
			break;
		case R.id.set_grade:
			try {
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id="
						+ getActivity().getPackageName()));
				// Starting inside try means a device with no app that handles market: links falls
				// back to a toast.
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(),
						R.string.you_dont_install_app_market, Toast.LENGTH_SHORT)
						.show();
			}
			// already handled here, keep the common start below from firing again
			i = null;
			break;
		case R.id.set_about:
			i = new Intent(getActivity(), AboutActivity.class);
			break;
		}
		if (i != null) {
			startActivity(i);
		}

	}

	/**
	 * Builds a one-key share with the given title and link, using share_content followed by the
	 * URL as the default text.
	 */
	private void showShare(final String title, String imgUrl, String url) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setSilent(false);
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// 标题的网络链接
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(getString(R.string.share_content) + ":" + url);
		// Runs for each chosen platform: for Wechat, WechatMoments and QQ the text is replaced by
		// the title alone, and Wechat share params also get shareType 4; other platforms keep the
		// default text.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				MobclickAgent.onEvent(getActivity(), "yingyongfenxiang");
				String name = platform.getName();
				if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME) || name.equals(QQ.NAME)) {
					paramsToShare.text = title;
					if (paramsToShare instanceof WechatHelper.ShareParams) {
						WechatHelper.ShareParams sp = (WechatHelper.ShareParams) paramsToShare;
						sp.shareType = 4;
						sp.text = title;
					}
				}
			}
		});
		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * Requires mVideoModels to be non-null. Each model gets the car type string before
	 * DownloadManager sets its state and file size, and the manager screen then opens with from
	 * set to 1.
	 */
	private void gotoVideoManager() {
		for (VideoDlModel model : mVideoModels) {
			model.setCarType(mCarType);
			DownloadManager.newInstance(getActivity()).initModelState(model);
			DownloadManager.newInstance(getActivity()).initFileSize(model);
		}
		MobclickAgent.onEvent(getActivity(), "DownloadAll");
		Intent intent = new Intent(getActivity(), VideoManagerActivity.class);
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	/**
	 * IDialogBtnClickListener callback on the fragment itself; it does what the mDialog listener
	 * does, but closes the dialog with cancel instead of dismiss.
	 */
	@Override
	public void clickSureBtn() {
		gotoVideoManager();
		mDialog.cancel();
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		switch (tag) {
		case TAG_LIST:
			VideoDlListResultData data = (VideoDlListResultData) engine
					.getResultData();
			// A null result leaves everything unchanged; an empty list still replaces mVideoModels
			// but is not passed to the application.
			if (data != null) {
				mVideoModels = data.getVideoDlList();
				if (mVideoModels != null && mVideoModels.size() > 0) {
					app.setNetVideoMap(mVideoModels);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskRunError(int tag) {
		
	}

	@Override
	public void onTaskRunCanceled(int tag) {
		
	}

}
