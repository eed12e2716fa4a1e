/*
 * Lets the user choose a car brand in one step or two, then returns the choice to the caller. A
 * caller starts it through startCarChoose with a level and reads the answer with
 * getCarChooseResult, using the same request code. Each pick from a CarBrandChooseFragment is
 * pushed onto a stack. In single-level mode the first pick ends the activity. In multi-level mode
 * the first pick opens a second fragment keyed by that pick's brand id, and the second pick ends
 * it. onFragmentDestroy pops the stack, and the result holds all names joined plus the last pick's
 * picture URL and brand id.
 */
package com.android.cheyoohdriver.activity.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.android.cheyoohdriver.fragment.car.CarBrandChooseFragment;
import com.android.cheyoohdriver.model.car.CarMasterModel;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class CarBrandChooseActivity extends FragmentActivity
		implements CarBrandChooseFragment.CarBrandChooseFragmentListener {

	private static final String TAG = "CarBrandChooseActivity";

	public final static String KEY_LEVEL = "level";

	public static final int VIEW_SINGLE_LEVEL = 0;
	public static final int VIEW_MULTI_LEVEL = 1;

	private int mViewLevel = VIEW_SINGLE_LEVEL;
	public final static int REQUEST_CODE = 888;

	/**
	 * Picks in the order they were made, with the most recent on top; it is built in the
	 * constructor so it exists before any fragment callback.
	 */
	private Stack<CarMasterModel> mResultData;

	public CarBrandChooseActivity() {
		super();
		mResultData = new Stack<CarMasterModel>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_brand_choose_layout);
		getData();
		initTitle();
		addAndShowFragment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void getData() {
		mViewLevel = getIntent().getIntExtra(KEY_LEVEL, VIEW_SINGLE_LEVEL);

	}

	private void initTitle() {
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showNavigation(false);
	}

	/**
	 * brandId is "-1" in single-level mode, "" in multi-level mode before any pick, and the top
	 * pick's brand id after one.
	 */
	private void addAndShowFragment() {
		String brandId = "";
		if (mViewLevel == VIEW_SINGLE_LEVEL) {
			brandId = "-1";
		} else {
			if (mResultData.size() != 0) {
				brandId = mResultData.peek().getBrandId();
			}
		}

		CarBrandChooseFragment fragment = new CarBrandChooseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("brandId", brandId);
		fragment.setArguments(bundle);
		fragment.setCarBrandChooseFragmentListener(this);
		// An empty stack means the first list: it is added without a back-stack entry. Later lists
		// replace it and are pushed on the back stack, so back returns to the first list.
		if (mResultData.size() == 0) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.car_brand_choose_fragment, fragment).commitAllowingStateLoss();
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.car_brand_choose_fragment, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);

			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * The stack must be non-empty. For picks A then B, res is "A##B"; for a single pick it is just
	 * "A".
	 */
	private void finishOnResult() {
		String res = "";
		for (int i = 0; i < mResultData.size() - 1; i++) {
			res+= mResultData.get(i).getName() + "##";
		}
		res+= mResultData.get(mResultData.size() - 1).getName();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("carNames", res);
		bundle.putString("picUrl", mResultData.peek().getPicUrl());
		bundle.putString("brandId", mResultData.peek().getBrandId());

		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onSelectedBrand(CarMasterModel info) {
		// The pick is kept; one level, or the second (the master's brands), gives the result.
		mResultData.push(info);
		// In multi-level mode the first pick leaves size 1 and opens the next list, while the
		// second pick makes it 2 and finishes.
		if (mViewLevel == VIEW_SINGLE_LEVEL || mResultData.size() > 1) {
			finishOnResult();
		} else {
			addAndShowFragment();
		}
	}

	@Override
	public void onFragmentDestroy() {
		// Drops the most recent pick; an empty stack is left as it is.
		if (mResultData != null && mResultData.size() != 0) {
			mResultData.pop();
		}
	}

	/**
	 * c is cast to Activity, so it must be one; the result comes back under REQUEST_CODE.
	 */
	public static void startCarChoose(Context c, int level) {
		Intent i = new Intent(c, CarBrandChooseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_LEVEL, level);
		i.putExtras(bundle);
		((Activity) c).startActivityForResult(i, REQUEST_CODE);
	}
	/**
	 * @return null if error result,     String[] 0 brand name,  1 brand pic  2 brandId
	 */
	public static String[] getCarChooseResult(int requestCode, int resultCode, Intent data) {
		String[] result = null;
		// Any other result code, request code or null data gives null; a missing bundle also
		// leaves result null.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				LogUtil.w(TAG, "bundle is null");
			} else {
				String carNames = bundle.getString("carNames");
				LogUtil.i(TAG,
						"brandId:"+bundle.getString("brandId")+
		                "    brandName=" + carNames
						+ "   brandPic=" + bundle.getString("picUrl"));
				result = new String[3];
				result[0] = carNames;
				result[1] = bundle.getString("picUrl");
				result[2] = bundle.getString("brandId");
			}
		} else {
			LogUtil.w(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
		}
		return result;
	}

	public void onBackClick() {
		FragmentManager fm = getSupportFragmentManager();
		// Only second-level lists are on the back stack, so popping returns to the first list;
		// with none, the activity closes.
		int count = fm.getBackStackEntryCount();
		if (count > 0) {
			fm.popBackStack();
		} else {
			finish();
		}
	}

}
