/*
 * Shows a pinned-header list of car brands for the brand id passed in the arguments. The list is
 * fetched by a CarBrandNetEngine task on a new thread, and LoadingView switches between the
 * loading, error and list states. onCreate reads the id. onCreateView builds the views and refills
 * them from data kept from an earlier view. onActivityCreated starts a fetch only if none has
 * succeeded yet. Selections and destruction are reported to an optional listener, and onDestroy
 * cancels any running task.
 */
package com.android.cheyoohdriver.fragment.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.cheyoohdriver.adapter.car.CarBrandListAdapter;
import com.android.cheyoohdriver.model.car.CarMasterModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.engine.car.CarBrandNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarBrandResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;

public class CarBrandChooseFragment extends Fragment implements NetTask.NetTaskListener,
		AdapterView.OnItemClickListener, LoadingView.IReloadDataDelegate {

	private static final String TAG = "CarBrandChooseFragment";

	/**
	 * The host gets the brand the user tapped and is told when this fragment is destroyed.
	 */
	public static interface CarBrandChooseFragmentListener {
		public void onFragmentDestroy();

		public void onSelectedBrand(CarMasterModel carMasterModel);
	}

	private CarBrandChooseFragmentListener mListener;

	public static final String KEY_BRANDID = "brandId";

	private LoadingView mWaitView;
	private PinnedHeaderListView mListView;
	private CarBrandListAdapter mAdapter;
	private NetTask mNetTask;
	private ArrayList<CarMasterModel> mList;
	private String mBrandId;
	/**
	 * Set only after a successful result, so a recreated view reuses mList instead of fetching it
	 * again.
	 */
	private boolean mIsLoaded = false;
	
	public void setCarBrandChooseFragmentListener(CarBrandChooseFragmentListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate");
		// The fragment must be created with an arguments bundle; without one getArguments returns
		// null.
		mBrandId = getArguments().getString(KEY_BRANDID);
		LogUtil.i(TAG, "mBrandId=" + mBrandId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.car_brand_choose_fragment_layout, null);
		mListView = (PinnedHeaderListView) v.findViewById(R.id.car_brand_choose_listview);
		mWaitView = new LoadingView(getActivity(), v, this);

		// When the view is rebuilt (for example, on return from the back stack) and data was
		// already loaded, the list is shown at once.
		if (mList != null && mList.size() != 0) {
			showListView();
			reloadListView();
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.i(TAG, "onActivityCreated");
		if (!mIsLoaded) {
			showWaitView();
			loadData();
		}
	}
	
	private void showWaitView() {
		mWaitView.showLoadingView();
		mListView.setVisibility(View.GONE);
	}
	
	private void showListView() {
		mWaitView.hideLoadingView();
		mListView.setVisibility(View.VISIBLE);
	}
	
	private void showErrorView() {
		mWaitView.showErrorView(null, -1);
		mListView.setVisibility(View.GONE);
	}
	
	private void reloadListView() {
		// A new adapter is built on every reload, and the old one is discarded.
		mAdapter = new CarBrandListAdapter(getActivity(),mList);
		// The header is inflated with the list as parent, so its layout params resolve, but it is
		// not attached (false).
		mListView.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(R.layout.car_list_section, mListView, false));
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The pinned header is repositioned for the first visible row while the list is
				// showing.
				if (view.getVisibility() != View.GONE &&
						view instanceof PinnedHeaderListView) {
					((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
				}
			}});
		mListView.setOnItemClickListener(this);
	}
	
	private void loadData() {
		CarBrandNetEngine engine = new CarBrandNetEngine(mBrandId);
		// cache for one week
		engine.setCacheStrategy(new CacheStrategy(true, 604800000L, null));
		// Tag 0 is the only tag that onTaskRunSuccessful acts on.
		mNetTask = new NetTask(getActivity(),engine,0);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy");
		if (mNetTask != null) {
			// Cancelling the task and clearing its listener stop a late result from calling back
			// into this destroyed fragment.
			mNetTask.cancel();
			mNetTask.setListener(null);
			mNetTask = null;
		}
		if (null != mListener) {
			mListener.onFragmentDestroy();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (null != mListener) {
			// The click position is used directly as an index into mList, so the adapter rows must
			// map one to one onto the list entries.
			mListener.onSelectedBrand(mList.get(position));
		}
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		if (0==tag) {
			CarBrandResultData data = (CarBrandResultData) engine.getResultData();
			// A non-zero error code shows the server's tip, or a default retry text if the tip is
			// empty, and then the error view.
			if (data.getErrorCode() != 0) {
				String errorTip = data.getErrorTip();
				if (TextUtils.isEmpty(errorTip)) {
					Toast.makeText(getActivity(), R.string.loading_failed_retry, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
				}
				showErrorView();
			} else {
				mList = data.getResultList();
				reloadListView();
				showListView();
				// A failed or cancelled task leaves this false, so a later onActivityCreated tries
				// the fetch again.
				mIsLoaded = true;
			}
		}
	}

	@Override
	public void onTaskRunError(int tag) {
		// The error view offers a retry, which comes back through reloadData.
		Toast.makeText(getActivity(), R.string.net_error_please_check, Toast.LENGTH_SHORT).show();
		showErrorView();
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	@Override
	public void reloadData() {
		loadData();
	}

}
