package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.home.AdvertisementNetEngine;
import com.android.cheyoohdriver.network.resultdata.find.AdvertisementResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ActivityUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动页: shows the splash, then the exam settings on a first run (no car type or city stored)
 * or the main tabs. A splash ad, when the server has one, stays a little longer; a tap on it is
 * handled as any ad click (reported, and its page opened in ActivitiesActivity, whose back route
 * then goes on).
 */
public class LoadingActivity extends Activity implements NetTask.NetTaskListener, View.OnClickListener {
	private static final long SPLASH_TIME = 2000;
	private static final long AD_TIME = 3000;

	private ImageView mAdIv;
	private AdvertisementModel mAd;
	private Handler mHandler = new Handler();
	private Runnable mGoOn = new Runnable() {
		@Override
		public void run() {
			goOn();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mAdIv = (ImageView) findViewById(R.id.loading_iv_ad);
		mAdIv.setOnClickListener(this);
		NetTask task = new NetTask(this, new AdvertisementNetEngine("driver_ad_loading"), 0);
		task.setListener(this);
		new Thread(task).start();
		mHandler.postDelayed(mGoOn, SPLASH_TIME);
	}

	private void goOn() {
		Intent intent;
		if (TextUtils.isEmpty(Prefs.getCarType(this)) || TextUtils.isEmpty(Prefs.getCityName(this))
				|| TextUtils.isEmpty(Prefs.getCityCode(this))) {
			intent = new Intent(this, ExamQuesSettingActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		mHandler.removeCallbacks(mGoOn);
		ActivityUtil.onAdActivityClicked(this, mAd, LoadingActivity.class.getSimpleName());
		finish();
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		AdvertisementResultData data = (AdvertisementResultData) engine.getResultData();
		if (isFinishing() || data.getErrorCode() != 0 || data.getModels() == null || data.getModels().isEmpty()) {
			return;
		}
		mAd = data.getModels().get(0);
		ImageLoader.getInstance().displayImage(mAd.getPicUrl(), mAdIv);
		mAdIv.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mGoOn);
		mHandler.postDelayed(mGoOn, AD_TIME);
	}

	@Override
	public void onTaskRunError(int tag) {
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mGoOn);
		super.onDestroy();
	}
}
