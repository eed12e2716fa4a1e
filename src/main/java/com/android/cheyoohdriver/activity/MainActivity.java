/*
 * Hosts the app's four bottom tabs as fragments in one container, switching tabs by hiding and
 * showing them instead of replacing them, and keeps the tab radio buttons in step. At start it
 * binds the download service, starts the share, update and location SDKs, and then launches
 * background NetTasks: one asks for new prices of the user's saved cars, and the others fetch ad
 * data. Every task reports to onTaskRunSuccessful, which tells them apart by the integer tag given
 * when the task was created. Depending on the tag, it stores the ad data on the application
 * object, relabels the car tab, or compares prices and refreshes the red dot on the car tab.
 * onDestroy undoes the bindings made in initSDK.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.fragment.WEBFragment;
import com.android.cheyoohdriver.fragment.exam.ExamFragment;
import com.android.cheyoohdriver.fragment.find.FindFragment;
import com.android.cheyoohdriver.fragment.set.SetFragment;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.model.car.NewCarPrice;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewExamNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewLicenseNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewTiroNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdBottomNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdMiddleNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdTopNetEngine;
import com.android.cheyoohdriver.network.engine.car.GetNewPriceNetEngine;
import com.android.cheyoohdriver.network.engine.home.AdvertisementNetEngine;
import com.android.cheyoohdriver.network.resultdata.BottomADViewExamResultData;
import com.android.cheyoohdriver.network.resultdata.BottomADViewLicenseResultData;
import com.android.cheyoohdriver.network.resultdata.BottomADViewTiroResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamBottomResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamMiddleResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamTopResultData;
import com.android.cheyoohdriver.network.resultdata.car.GetNewPriceResultData;
import com.android.cheyoohdriver.network.resultdata.find.AdvertisementResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.AutoLocation;
import com.android.cheyoohdriver.utils.ImageCacheUtil;
import com.android.cheyoohdriver.utils.StringUtil;
import com.baidu.location.BDLocation;
import com.ggeye.siiyti.api.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		AutoLocation.AutoLocationListener, NetTask.NetTaskListener {
	/**
	 * Tags passed to NetTask so onTaskRunSuccessful can route each ad response; they must differ
	 * from each other, from the 0 used by the price request and from TAG_BOTTOM.
	 */
	public static final int	NET_EXAM_BOTTOM_AD		= 0x0a;
	public static final int	NET_LICENSE_BOTTOM_AD	= 0x0b;
	public static final int	NET_TIRO_BOTTOM_AD		= 0x0c;
	public static final int	NET_EXAM_TEXT_AD_TOP	= 0X0d;
	public static final int	NET_EXAM_TEXT_AD_MIDDLE	= 0X0e;
	public static final int	NET_EXAM_TEXT_AD_BOTTOM	= 0X0f;
	/**
	 * Position of the car tab's red dot, compared by value in both red-dot methods; it is not a
	 * network tag.
	 */
	public static int		QUOTES_MY_CAR			= 0x03;

	public static final String INTENT_EXTRA_FROM = "from";

	/**
	 * Tag of the request that fetches the car tab's ad title.
	 */
	private static final int TAG_BOTTOM = 0x01;

	/**
	 * A class's position in this array is the tab index used by changeFragment, and its class name
	 * doubles as the fragment's FragmentManager tag; the order must match the order in which
	 * initTabBtn fills tabBtns.
	 */
	private Class<?>[]		fragmentArray	= { ExamFragment.class, FindFragment.class, SetFragment.class, WEBFragment.class };
	private FragmentManager	mFM;
	private ArrayList<RadioButton>	tabBtns			= new ArrayList<RadioButton>();
	private Fragment				currentFragment;
	/**
	 * -1 means no tab is shown yet, so the first changeFragment(0) always runs.
	 */
	private int						currentIndex	= -1;
	private CheyoohdriveApp			app;
	/**
	 * Zero until the first back press, which makes that press only show the toast.
	 */
	private long					mLastClickBackTime;
	private View					carRedPoint;
	RadioButton						rb_home_menu_car;	// 底部车菜单按钮，标题可由广告设置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_activity);
		app = (CheyoohdriveApp) getApplication();
		mFM = getSupportFragmentManager();
		// Tab buttons must exist before initNetAds, which may relabel rb_home_menu_car from the
		// cached ad.
		initTabBtn();
		initSDK();
		changeFragment(0);
		loadNewPrice();
		initNetAds();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents carrying the "from" extra change anything; see changeQuestions.
		changeQuestions(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks the stored prices each time the screen returns, so the dot reflects prices
		// saved while it was away.
		updateRedPoint(QUOTES_MY_CAR);
	}

	/**
	 * When reopened from ExamQuesSettingActivity, brings the exam tab forward and checks its
	 * button. setFirstSub is still called when the exam tab was already current, because
	 * changeFragment(0) then does nothing and currentFragment stays the exam fragment.
	 */
	private void changeQuestions(Intent intent) {
		if (intent != null && intent.hasExtra(INTENT_EXTRA_FROM)) {
			String from = intent.getStringExtra(INTENT_EXTRA_FROM);
			if (ExamQuesSettingActivity.class.getSimpleName().equals(from)) {
				changeFragment(0);
				changeBtn(0);
				if (currentFragment != null
						&& currentFragment instanceof ExamFragment) {
					ExamFragment exam = (ExamFragment) currentFragment;
					exam.setFirstSub();
				}
			}
		}

	}

	/**
	 * Does nothing when the tab is already shown. A fragment is created and added only when its
	 * tag is missing; later switches hide the old fragment and show the found one, so each keeps
	 * its state. If the tag is found while currentFragment is null, the FragmentManager holds
	 * fragments the field does not know about, so every other tagged fragment is hidden
	 * explicitly. setUserVisibleHint mirrors each hide and show.
	 */
	private void changeFragment(int toIndex) {
		if (toIndex != currentIndex) {
			FragmentTransaction trans = mFM.beginTransaction();
			String fragmentTag = getFragmentNameByIndex(toIndex);
			Fragment indexFragment = mFM.findFragmentByTag(fragmentTag);
			if (indexFragment == null) {
				indexFragment = getFragmentByIndex(toIndex);
				trans.add(R.id.home_activity_content, indexFragment,
						fragmentTag);
				indexFragment.setUserVisibleHint(true);
				if (currentFragment != null) {
					trans.hide(currentFragment);
					currentFragment.setUserVisibleHint(false);
				}
			} else {
				if (null == currentFragment) {
					for (int i = 0; i < fragmentArray.length; i++) {
						if (i != toIndex) {
							String tagName = fragmentArray[i].getName();
							Fragment tagFragment = mFM
									.findFragmentByTag(tagName);
							if (null != tagFragment) {
								trans.hide(tagFragment);
							}
						}
					}
					trans.show(indexFragment);
					indexFragment.setUserVisibleHint(true);
				} else {
					trans.hide(currentFragment).show(indexFragment);
					indexFragment.setUserVisibleHint(true);
					currentFragment.setUserVisibleHint(false);
				}
			}
			// commitAllowingStateLoss lets a switch go through even after state was saved, for
			// example from onNewIntent. The fields below are updated at once, although the commit
			// itself runs later.
			trans.commitAllowingStateLoss();
			currentFragment = indexFragment;
			currentIndex = toIndex;
		}
	}

	/**
	 * Builds a fragment through its no-argument constructor; returns null if the index is past the
	 * array or reflection fails.
	 */
	private Fragment getFragmentByIndex(int index) {
		if (index < fragmentArray.length) {
			try {
				return (Fragment) fragmentArray[index].newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private String getFragmentNameByIndex(int index) {
		if (index < fragmentArray.length) {
			return fragmentArray[index].getName();
		}
		return null;
	}

	/**
	 * An unknown id keeps currentIndex, which makes the following changeFragment a no-op. The
	 * exam, find and settings buttons give 0, 1 and 2; the car button gives 3, the WEBFragment.
	 */
	private int getIndexByClickView(View v) {
		int index = currentIndex;
		switch (v.getId()) {
		case R.id.home_menu_exam:
			index = 0;
			break;
		case R.id.home_menu_find:
			index = 1;
			break;
		case R.id.home_menu_setting:
			index = 2;
			break;
		case R.id.home_menu_car:
		case R.id.car_tab_top_type:
			index = 3;
			break;
		case R.id.car_tab_top_choose:
			index = 4;
			break;
		case R.id.car_tab_top_yh:
			index = 5;
			break;

		}
		return index;
	}

	/**
	 * Registration order fixes each button's list position (exam 0, find 1, settings 2, car 3),
	 * matching fragmentArray.
	 */
	private void initTabBtn() {
		tabBtnSet(R.id.home_menu_exam);
		tabBtnSet(R.id.home_menu_find);
		tabBtnSet(R.id.home_menu_setting);
		tabBtnSet(R.id.home_menu_car);
		rb_home_menu_car = (RadioButton) findViewById(R.id.home_menu_car);
		carRedPoint = findViewById(R.id.home_menu_car_rp);

	}

	private void tabBtnSet(int id) {
		RadioButton rb = (RadioButton) findViewById(id);
		rb.setOnClickListener(this);
		tabBtns.add(rb);
	}

	/**
	 * Checks only the clicked button and clears the rest; a view not in tabBtns leaves every
	 * button as it is.
	 */
	private void changeBtn(View v) {
		if (tabBtns.contains(v)) {
			for (int i = 0; i < tabBtns.size(); i++) {
				RadioButton btn = tabBtns.get(i);
				if (btn != v) {
					btn.setChecked(false);
				} else {
					btn.setChecked(true);
				}
			}
		}
	}

	/**
	 * Same as changeBtn(View) but by list position; an index at or past the list size changes
	 * nothing.
	 */
	private void changeBtn(int index) {
		if (null != tabBtns && tabBtns.size() > index) {
			for (int i = 0; i < tabBtns.size(); i++) {
				RadioButton btn = tabBtns.get(i);
				if (i == index) {
					btn.setChecked(true);
				} else {
					btn.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int index = getIndexByClickView(v);
		changeFragment(index);
		changeBtn(v);
	}

	@Override
	public void onFinish(int locType, BDLocation location) {
		String cityName = location.getCity();
		if ((locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation)
				&& !TextUtils.isEmpty(cityName)) {
			CityRule.saveLocationCity(this, cityName);
		}

	}

	@Override
	public void onError() {

	}

	/**
	 * Shows the car tab's dot when QuotesMyCarModel reports a stored new price and hides it
	 * otherwise; any other pos is ignored.
	 */
	private void updateRedPoint(int pos) {

		if (pos == QUOTES_MY_CAR) {
			if (QuotesMyCarModel.hasNewPrice(this)) {
				carRedPoint.setVisibility(View.VISIBLE);
			} else {
				carRedPoint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs the same check on the UI thread, for use from the worker thread in updateLocalCarPrice.
	 */
	private void updateRedPointByThread(final int pos) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (pos == QUOTES_MY_CAR) {
					if (QuotesMyCarModel.hasNewPrice(MainActivity.this)) {
						carRedPoint.setVisibility(View.VISIBLE);
					} else {
						carRedPoint.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/** 查询报价 */
	private List<QuotesMyCarModel> quotesMycarlist = null;

	/**
	 * Joins the saved cars' ids with a trailing comma, so ids 12 and 34 give "12,34,", and sends
	 * the request on a new thread with tag 0. No request is made when nothing is saved, so
	 * updateLocalCarPrice only runs after this has filled quotesMycarlist.
	 */
	private void loadNewPrice() {

		quotesMycarlist = QuotesMyCarModel.getAllQuotesCars(MainActivity.this);
		StringBuffer carStringBuffer = new StringBuffer();
		if (quotesMycarlist != null && quotesMycarlist.size() > 0) {
			for (QuotesMyCarModel model : quotesMycarlist) {
				carStringBuffer.append(model.getCsId());
				carStringBuffer.append(",");
			}
			GetNewPriceNetEngine getNewPriceNetEngine = new GetNewPriceNetEngine(
					carStringBuffer.toString());
			NetTask netTask = new NetTask(this, getNewPriceNetEngine, 0);
			netTask.setListener(this);
			new Thread(netTask).start();
		}
	}

	/**
	 * A car is flagged, and its new price stored, when the reply price parses to a different float
	 * than its current price: current "100.5" and new "98" mark it. An equal value, an empty price
	 * or a missing id clears the flag. A parse failure ends the loop, so later cars keep their old
	 * flags and flags already set stay set. Only when some price changed is the store rewritten.
	 */
	private void updateLocalCarPrice(SparseArray<NewCarPrice> quotesMyCar) {
		boolean hasNewPrice = false;
		if (quotesMyCar != null) {
			try {
				for (QuotesMyCarModel model : quotesMycarlist) {
					NewCarPrice newCarPrice = quotesMyCar.get(model.getCsId());
					if (newCarPrice != null
							&& !TextUtils.isEmpty(newCarPrice.getNewPrice())
							&& Float.parseFloat(model.getCurrentPrice()) != Float
									.parseFloat(newCarPrice.getNewPrice())) {
						model.setHasNewPrice(true);
						model.setNewPrice(newCarPrice.getNewPrice());
						hasNewPrice = true;
					} else {
						model.setHasNewPrice(false);
					}
				}
			} catch (Exception e) {
				Log.e("Main", "parse float error");
				e.printStackTrace();
			}

		}
		if (hasNewPrice) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Clearing and then inserting replaces all stored rows with the updated
					// models; the dot is refreshed only after this write, because it reads the
					// stored flags.
					QuotesMyCarModel.clearAllCars(MainActivity.this);
					QuotesMyCarModel.insertListCars(MainActivity.this,
							quotesMycarlist);
					updateRedPointByThread(QUOTES_MY_CAR);
				}
			}).start();
		}
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		// Tag 0 is the price request.
		if (tag == 0) {
			GetNewPriceResultData getNewPriceResultData = (GetNewPriceResultData) engine
					.getResultData();
			// Only an error code of 0 counts as a usable reply.
			if (getNewPriceResultData != null
					&& getNewPriceResultData.getErrorCode() == 0) {
				SparseArray<NewCarPrice> quotesMyCar = getNewPriceResultData
						.getQuotesNewCarPrice();
				updateLocalCarPrice(quotesMyCar);
			}
		} else if (tag == NET_EXAM_BOTTOM_AD) {
			// Ad data is kept on the application object as returned, null included.
			app.setExamBottomResultData((BottomADViewExamResultData) engine
					.getResultData());
		} else if (tag == NET_LICENSE_BOTTOM_AD) {
			app.setLicenseBottomResultData((BottomADViewLicenseResultData) engine
					.getResultData());
		} else if (tag == NET_TIRO_BOTTOM_AD) {
			app.setTiroBottomResultData((BottomADViewTiroResultData) engine
					.getResultData());
		}

		else if (tag == NET_EXAM_TEXT_AD_TOP) {
			app.setQuestionTopAd((TextADViewExamTopResultData) engine.getResultData());
		} else if (tag == NET_EXAM_TEXT_AD_MIDDLE) {
			app.setQuestionMiddleTextAdData((TextADViewExamMiddleResultData) engine
					.getResultData());
		} else if (tag == NET_EXAM_TEXT_AD_BOTTOM) {
			app.setQuestionBottomTextAdData((TextADViewExamBottomResultData) engine
					.getResultData());
		}

		else if (tag == TAG_BOTTOM) {
			AdvertisementResultData data = (AdvertisementResultData) engine.getResultData();
			UpdateMenuCar(data);
		}

	}

	/**
	 * Only the first ad model is used, and only if its title is non-empty. Its title relabels the
	 * car tab, and the model is saved so initNetAds can apply it on the next start before the
	 * network answers.
	 */
	private void UpdateMenuCar(AdvertisementResultData data) {

		if (null != data && data.getErrorCode() == 0 && data.getModels().size() > 0) {
			AdvertisementModel advertisementModel = data.getModels().get(0);
			if (advertisementModel != null) {
				if (null != advertisementModel &&
						!StringUtil.isEmpty(advertisementModel.getTitle())) {

					updateCarMenu(advertisementModel);
					saveAD(advertisementModel);
				}

			}

		}
	}

	private void updateCarMenu(AdvertisementModel advertisementModel) {
		rb_home_menu_car.setText(advertisementModel.getTitle());
	}

	/**
	 * getAD reads back the same three keys from the same preferences file.
	 */
	private void saveAD(AdvertisementModel ad) {
		if (app != null) {
			SharedPreferences sp = app.getSharedPreferences(MAIN_BOTTOM_MENU_SETTING, MODE_PRIVATE);
			sp.edit().putString("ad_id", ad.getAdId())
					.putString("title", ad.getTitle())
					.putString("link_url", ad.getLinkUrl())
					.commit();
		}
	}

	public static final String MAIN_BOTTOM_MENU_SETTING = "main_bottom_setting";

	/**
	 * An empty or missing title means nothing was saved and yields null; a missing id falls back
	 * to the "more" string resource.
	 */
	private AdvertisementModel getAD() {
		if (app != null) {
			AdvertisementModel ad = new AdvertisementModel();
			SharedPreferences sp = app.getSharedPreferences(MAIN_BOTTOM_MENU_SETTING, MODE_PRIVATE);
			String title = sp.getString("title", "");
			if (StringUtil.isEmpty(title)) {
				return null;
			} else {
				ad.setAdId(sp.getString("ad_id", getResources().getString(R.string.more)));
				ad.setTitle(title);
				ad.setLinkUrl(sp.getString("link_url", ""));
			}
			return ad;
		}

		return null;
	}


	@Override
	public void onTaskRunError(int tag) {
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Exiting takes two presses less than 2000 ms apart. A first press, or one after a longer
		// gap, only shows the toast and restarts the timer; because of Math.abs, a press timed
		// earlier than the stored one also counts.
		if (mLastClickBackTime != 0 && Math.abs(now - mLastClickBackTime) < 2000) {
			super.onBackPressed();
		} else {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			mLastClickBackTime = now;
		}
	}

	// 绑定下载service，初始化分享与更新SDK
	private void initSDK() {
		// Paired with unBindService in onDestroy.
		DownloadManager.newInstance(MainActivity.this).bindService(MainActivity.this);
		ShareSDK.initSDK(this);
		ShareSDK.closeDebug();
		UmengUpdateAgent.update(this);
		// This activity is passed as the AutoLocationListener, so results reach onFinish.
		new AutoLocation(this, this, "bd0911").requestLocation();
	}

	@Override
	protected void onDestroy() {
		// Releases what initSDK set up and clears the image memory cache.
		super.onDestroy();
		ShareSDK.stopSDK(this);
		DownloadManager.newInstance(MainActivity.this).unBindService(MainActivity.this);
		ImageCacheUtil.getLruCacheImageUtil(this).clearCache();
	}

	private void initNetAds() {
		// A saved title is applied first so the car tab is labelled at once; the request below may
		// replace it.
		AdvertisementModel ad = getAD();
		if (null != ad)
			updateCarMenu(ad);
		// Seven requests each run on their own thread; replies can arrive in any order and are
		// told apart only by their tags.
		AdvertisementNetEngine advertisementNetEngine = new AdvertisementNetEngine("driver_ad_app_tab");
		NetTask netTask = new NetTask(this, advertisementNetEngine, TAG_BOTTOM);
		netTask.setListener(this);
		new Thread(netTask).start();

		// 底部广告
		BottomADViewExamNetEngine bottomAdExamNetEngine = new BottomADViewExamNetEngine();
		netTask = new NetTask(this, bottomAdExamNetEngine, NET_EXAM_BOTTOM_AD);
		netTask.setListener(this);
		new Thread(netTask).start();

		BottomADViewLicenseNetEngine bottomAdLicenseNetEngine = new BottomADViewLicenseNetEngine();
		netTask = new NetTask(this, bottomAdLicenseNetEngine, NET_LICENSE_BOTTOM_AD);
		netTask.setListener(this);
		new Thread(netTask).start();

		BottomADViewTiroNetEngine bottomAdTiroNetEngine = new BottomADViewTiroNetEngine();
		netTask = new NetTask(this, bottomAdTiroNetEngine, NET_TIRO_BOTTOM_AD);
		netTask.setListener(this);
		new Thread(netTask).start();

		QuestionTextAdTopNetEngine questionAdTopNetEngine = new QuestionTextAdTopNetEngine();
		netTask = new NetTask(this, questionAdTopNetEngine, NET_EXAM_TEXT_AD_TOP);
		netTask.setListener(this);
		new Thread(netTask).start();

		QuestionTextAdMiddleNetEngine questionAdMiddleNetEngine = new QuestionTextAdMiddleNetEngine();
		netTask = new NetTask(this, questionAdMiddleNetEngine, NET_EXAM_TEXT_AD_MIDDLE);
		netTask.setListener(this);
		new Thread(netTask).start();

		QuestionTextAdBottomNetEngine questionAdBottomNetEngine = new QuestionTextAdBottomNetEngine();
		netTask = new NetTask(this, questionAdBottomNetEngine, NET_EXAM_TEXT_AD_BOTTOM);
		netTask.setListener(this);
		new Thread(netTask).start();

	}
}
