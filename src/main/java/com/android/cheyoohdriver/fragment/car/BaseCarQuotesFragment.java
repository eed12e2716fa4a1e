/*
 * Base for the car quote fragments: it inflates a subclass layout, makes the "my car" entry open
 * QuotesMyCarActivity and passes the three top tab clicks on to the host activity. It also shows
 * or hides a red dot depending on QuotesMyCarModel.hasNewPrice. The dot is refreshed after
 * createView, on every resume and whenever the fragment becomes visible to the user. Subclasses
 * should call createView before the fragment resumes so that myCarRedPoint is already looked up.
 */
package com.android.cheyoohdriver.fragment.car;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.android.cheyoohdriver.activity.MainActivity;
import com.android.cheyoohdriver.activity.car.QuotesMyCarActivity;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.task.NetTask;
import com.ggeye.siiyti.api.R;

/**
 * Base class for the car quotes fragments.
 */
public abstract class BaseCarQuotesFragment extends Fragment implements
		NetTask.NetTaskListener, View.OnClickListener {
	/**
	 * Set in onAttach and null before then; the click and red dot code does nothing while it is
	 * null.
	 */
	protected Activity mActivity;
	protected View mView;
	protected View myCarRedPoint;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			updateRedPoint();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateRedPoint();
	}

	protected void createView(LayoutInflater inflater, int layoutId) {
		// The layout is inflated without a parent, so the root's layout params are not resolved
		// against a container.
		mView = inflater.inflate(layoutId, null);
		initMyCar(mView);
		initTab(mView);
		updateRedPoint();
	}
	
	protected void initTitle(int layoutId){}

	/**
	 * 初始化我的油车行情
	 */
	protected void initMyCar(View rootView) {
		View myCar = rootView.findViewById(R.id.carprice_my_car);
		myCarRedPoint = rootView.findViewById(R.id.carprice_my_car_rp);
		// The "my car" entry is optional in a layout, but the red dot lookup above runs either
		// way.
		if (myCar != null) {
			myCar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActivity != null) {
						Intent intent = new Intent();
						intent.setClass(mActivity, QuotesMyCarActivity.class);
						mActivity.startActivity(intent);
					}
				}
			});
		}
	}

	private void initTab(View view) {
		// Each layout passed to createView must contain all three tab ids, or findViewById returns
		// null here.
		view.findViewById(R.id.car_tab_top_type).setOnClickListener(this);
		view.findViewById(R.id.car_tab_top_choose).setOnClickListener(this);
		view.findViewById(R.id.car_tab_top_yh).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks are handled only when the host is MainActivity; with any other host they are
		// ignored.
		if (mActivity != null && mActivity instanceof MainActivity) {
			((MainActivity) mActivity).onClick(v);
		}
	}

	@Override
	public void onTaskRunError(int tag) {
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
	}
	
	/**
	 * This needs both an attached activity and the red dot view found by initMyCar.
	 */
	private void updateRedPoint() {
		if (mActivity != null) {
			if (QuotesMyCarModel.hasNewPrice(mActivity)) {
				myCarRedPoint.setVisibility(View.VISIBLE);
			} else {
				myCarRedPoint.setVisibility(View.GONE);
			}
		}
	}

}
