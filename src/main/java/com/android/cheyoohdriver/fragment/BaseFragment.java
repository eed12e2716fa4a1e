package com.android.cheyoohdriver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the main screen. Its view is inflated from getLayoutResId, then getIntentData,
 * initView, initTitle and initData run in that order. mContext is the host Activity.
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		getIntentData();
		initView(view);
		initTitle(view);
		initData();
		return view;
	}

	/**
	 * Starts cls with the bundle's extras, if any.
	 */
	protected void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected abstract int getLayoutResId();

	protected abstract void getIntentData();

	protected abstract void initView(View view);

	protected abstract void initTitle(View view);

	protected abstract void initData();
}
