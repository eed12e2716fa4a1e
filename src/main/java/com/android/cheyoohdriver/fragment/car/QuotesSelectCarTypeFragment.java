/*
 * Lets the user pick a car: a left list of brand masters, grouped under letter sections with a
 * side letter index, and a sliding right panel listing the chosen master's series. Loading starts
 * in onCreateView with a master request, and its result builds the left list. In show-ad mode it
 * also triggers a banner request, which rebuilds the list with a banner header. Every request
 * passes this fragment as callback with a tag, and onTaskRunSuccessful and onTaskRunError branch
 * on that tag. A left tap or a hot-grid pick opens the panel and requests series; a series tap
 * either opens a detail screen or, in hide-ad mode, returns the id and name to the calling
 * activity and finishes it.
 */
package com.android.cheyoohdriver.fragment.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.car.CarDetailActivity;
import com.android.cheyoohdriver.activity.car.CarQuotesMainActivity;
import com.android.cheyoohdriver.adapter.car.CarBrandListAdapter;
import com.android.cheyoohdriver.adapter.car.CarSeriesListAdapter;
import com.android.cheyoohdriver.inteface.OnAdActivityClickListener;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.model.car.CarMasterModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.BaseTimestampNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarBrandBannerNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarMasterBrandNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarMasterNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarBrandBannerResultData;
import com.android.cheyoohdriver.network.resultdata.car.CarMasterBrandResultData;
import com.android.cheyoohdriver.network.resultdata.car.CarMasterResultData;
import com.android.cheyoohdriver.utils.ActivityUtil;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.TwoValue;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.bannerview.BannerView;
import com.android.cheyoohdriver.view.car.FilterView;
import com.android.cheyoohdriver.view.car.HotCarTypeGridView.OnHotCarTypeCelectListener;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.android.cheyoohdriver.view.car.LoadingView.IReloadDataDelegate;
import com.android.cheyoohdriver.view.car.SlidingMenu;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价选择品牌页面
 */
public class QuotesSelectCarTypeFragment extends BaseCarQuotesFragment implements OnAdActivityClickListener,
		OnItemClickListener, OnHotCarTypeCelectListener, IReloadDataDelegate {
	/**
	 * Argument and result-extra keys: TYPE and CAR_RIGHT_SHOWSUBPRICE are read from the fragment
	 * arguments, while the two series keys are written into the result Intent by startIntent.
	 */
	public static final String TYPE = "type";
	public static final String CAR_SERIES_ID = "carSeriesId";
	public static final String CAR_SERIES_NAME = "carSeriesName";
	public static final String CAR_RIGHT_SHOWSUBPRICE = "showSubPrice";
	/**
	 * TYPE_AD_SHOW opens detail screens and may show a banner; TYPE_AD_HIDE shows a title bar and
	 * an all-cars header and returns picks as an activity result.
	 */
	public static final int TYPE_AD_SHOW = 0;
	public static final int TYPE_AD_HIDE = 1;

	/**
	 * Request tags passed to ActivityUtil.requestData and handed back to the callbacks to tell the
	 * three responses apart.
	 */
	private static final int TAG_MASTER = 0;
	private static final int TAG_BRAND = 1;
	private static final int TAG_BANNER = 2;

	private List<CarMasterModel> mMasterData;
	private List<CarBrandModel> mBrandData;
	private CarBrandListAdapter mAdapter;
	private PinnedHeaderListView mMasterListView;
	private PinnedHeaderListView mBrandListView;
	private FilterView mFilterView;
	private View mAllCarHeaderView;
	private BannerView mBannerView;
	private TextView mNoBrandTextView;
	private LoadingView mWaitView;
	private int mShowType = TYPE_AD_SHOW;
	private boolean showSubPrice = true;
	private SlidingMenu mMenu;
	/**
	 * Index into mMasterData of the master whose series were last requested from a list tap; -1
	 * means none, so the next tap always fetches.
	 */
	private int mCurrentIndex = -1;
	/**
	 * Counts master requests, including retries and reloads, and is never reset;
	 * onTaskRunSuccessful stops retrying empty results once it exceeds 3.
	 */
	private int requestMasterCount = 0;
	
	/**
	 * Passed to every master and series engine: "1" in show-ad mode, "3" in hide-ad mode, as set
	 * in onCreateView.
	 */
	private String mPageEnter = "1";

	/**
	 * 右侧品牌相关
	 * */
	private OnItemClickListener mBrandItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The series list has no header views, so the click position indexes mBrandData
			// directly.
			CarBrandModel carBrandModel = mBrandData.get(position);
			if (mShowType == TYPE_AD_HIDE) {
				startIntent(carBrandModel.getId(), carBrandModel.getName());
			} else {
				Intent intent = new Intent(mActivity, CarDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", carBrandModel.getId());
				bundle.putString("name", carBrandModel.getName());
				bundle.putInt("from", CarQuotesMainActivity.QUOTES_SELECT_CAR);
				bundle.putString("pageEnter", mPageEnter);
				intent.putExtras(bundle);
				QuotesSelectCarTypeFragment.this.startActivity(intent);
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Closes the series panel when the view is torn down, so the kept view comes back with the
		// panel closed.
		if (mMenu != null) {
			mMenu.closeCarBrand();
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view destruction; on reuse it is detached from its old
		// parent, since a view can belong to only one parent, and returned without refetching.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		}
		createView(inflater, R.layout.layout_fragment_quotes_car_select);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mShowType = bundle.getInt(TYPE, TYPE_AD_SHOW);
			// When arguments exist but lack this key, getBoolean yields false, so showSubPrice
			// ends false; it stays true only when there are no arguments at all.
			showSubPrice = bundle.getBoolean(CAR_RIGHT_SHOWSUBPRICE);
		}
		if (mShowType == TYPE_AD_HIDE) {
			mPageEnter = "3";
			initTitle(R.string.quotes_select_car_type);
			mView.findViewById(R.id.carprice_my_car).setVisibility(View.GONE);
		} else {
			mPageEnter = "1";
		}
		initViews();
		startGetCarMaster();
		return mView;
	}

	private void initViews() {
		// The null guards keep views and listeners from the first call; the text view, loading
		// view and menu below are looked up again on each call.
		if (mBannerView == null) {
			mBannerView = new BannerView(mActivity, false, 100);
			mBannerView.setBannerClickListener(this);
			mBannerView.setClickable(true);
		}
		if (mMasterListView == null) {
			mMasterListView = (PinnedHeaderListView) mView.findViewById(R.id.list_view);
		}
		
		if (mFilterView == null) {
			mFilterView = (FilterView) mView.findViewById(R.id.list_filter);
		}
		
		if (mBrandListView == null) {
			mBrandListView = (PinnedHeaderListView) mView.findViewById(R.id.choose_car_by_brand_list_listview);
			mBrandListView.setOnItemClickListener(mBrandItemListener);
		}
		
		if (mAllCarHeaderView == null) {
			mAllCarHeaderView = View.inflate(mActivity, R.layout.item_all_car_headerview, null);
			mAllCarHeaderView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startIntent("0", getString(R.string.car_types));
				}
			});
		}

		mNoBrandTextView = (TextView) mView.findViewById(R.id.choose_car_by_brand_no_brand);
		
		mWaitView = new LoadingView(mActivity, mView, this);
		mMenu = (SlidingMenu) mView.findViewById(R.id.id_menu);
	}
	
	@Override
	protected void initTitle(int titleId) {
		TitleBarLayout titleLayout = (TitleBarLayout)mView.findViewById(R.id.title_layout);
		titleLayout.showNavigation(false);
		titleLayout.setTitleText(titleId);
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout.setTitleBackListener(new TitleBarLayout.TitleBackListener() {
			@Override
			public void onBackClick() {
				mActivity.onBackPressed();
			}
		});
	}

	private void startGetAdViews() {
		CarBrandBannerNetEngine engine = new CarBrandBannerNetEngine(mActivity);
		ActivityUtil.requestData(mActivity, engine, this, TAG_BANNER);
	}
	
	/**
	 * Hides the list behind the loading view before the request; each call also raises
	 * requestMasterCount.
	 */
	private void startGetCarMaster() {
		showLoading();
		BaseTimestampNetEngine engine = new CarMasterNetEngine(mActivity, mPageEnter);
		ActivityUtil.requestData(mActivity, engine, this, TAG_MASTER);
		requestMasterCount ++;
	}

	private void startGetCarBrand(String id) {
		BaseTimestampNetEngine engine = new CarMasterBrandNetEngine(mActivity, id, mPageEnter);
		ActivityUtil.requestData(mActivity, engine, this, TAG_BRAND);
	}
	
	private void showContent() {
		mMasterListView.setVisibility(View.VISIBLE);
		mWaitView.hideLoadingView();
	}
	private void showError() {
		mMasterListView.setVisibility(View.GONE);
		mWaitView.showErrorView(mActivity.getResources().getString(R.string.loading_failed_retry), -1);
	}
	private void showLoading() {
		mMasterListView.setVisibility(View.GONE);
		mWaitView.showLoadingView();
	}
	/**
	 * Series loads hide the no-series text first and show a large waiting indicator on a
	 * transparent background.
	 */
	private void showBrandLoading() {
		mNoBrandTextView.setVisibility(View.GONE);
		mWaitView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
		mWaitView.showLargeWaitting();
	}
	private void hideBrandLoading() {
		mWaitView.hideLoadingView();
	}
	private void showEmpty() {
		mMasterListView.setVisibility(View.GONE);
		mWaitView.showEmptyView(mActivity.getResources().getString(R.string.no_brand_category_forum), R.drawable.no_order);
	}
	
	private void reloadListView(boolean isAdShow) {
		// Rebuilt on every call: first with isAdShow false once masters arrive, then again after
		// the banner response, with true only when banners came back.
		mAdapter = new CarBrandListAdapter(mActivity, mMasterData);
		mAdapter.setOnHotCarCelectListener(this);
		// Both headers are removed and the adapter cleared first, so headers are re-added before
		// the adapter is attached, as ListView needs on older platforms. Repeated calls therefore
		// never stack duplicate headers.
		mMasterListView.removeHeaderView(mBannerView);
		mMasterListView.removeHeaderView(mAllCarHeaderView);
		mMasterListView.setAdapter(null);
		if (mShowType == TYPE_AD_HIDE) {
			mMasterListView.addHeaderView(mAllCarHeaderView);
		} else if (isAdShow){
			mMasterListView.addHeaderView(mBannerView);
			mBannerView.startSwitch();
		}
		// The adapter learns how many headers sit above its rows, e.g. 1 with the banner or
		// all-cars header, 0 otherwise.
		mAdapter.setHeaderCount(mMasterListView.getHeaderViewsCount());

		mMasterListView.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(R.layout.car_list_section,
				mMasterListView, false));
		mMasterListView.setAdapter(mAdapter);
		mMasterListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll of the master list while the series panel is open closes it.
				if (mMenu.isOpen()) {
					hideBrandLoading();
					mMenu.closeCarBrand();
				}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The letter index and adapter highlight follow the first visible row even when
				// the list is hidden; only the pinned-header update is skipped then.
				mFilterView.setCurrentListIndex(firstVisibleItem);
				mAdapter.setSelectedIndex(firstVisibleItem, false);
				if (view.getVisibility() == View.GONE) {
					return;
				}
				if (view instanceof PinnedHeaderListView) {
					((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
				}
				hideBrandLoading();
			}
		});
		mMasterListView.setOnItemClickListener(this);

		List<TwoValue<String, Integer>> filterArray = new ArrayList<TwoValue<String, Integer>>();
		for (CarMasterModel cb : mMasterData) {
			// Only type-0 masters, the section rows, feed the letter index. Each adds the first
			// character of its name paired with getBelongTo(), with a leading "热" sent as "$". A
			// section named "B" adds ("B", its belongTo).
			if (cb.getType() == 0) {
				String letter = cb.getName().substring(0, 1);
				if ("热".equals(letter)) {
					letter = "$";
				}
				TwoValue<String, Integer> tv = new TwoValue<String, Integer>(letter, cb.getBelongTo());
				filterArray.add(tv);
			}
		}
		mFilterView.setArray(filterArray);

		mFilterView.setListView(mMasterListView);
	}

	private void reloadBrandListView() {
		LogUtil.e(getTag(), " size " + mMasterData.size());
		mBrandListView.setVisibility(View.VISIBLE);
		mNoBrandTextView.setVisibility(View.GONE);
		CarSeriesListAdapter adapter = new CarSeriesListAdapter(mActivity, mBrandData, showSubPrice);
		mBrandListView.setPinnedHeaderView(mActivity.getLayoutInflater().inflate(R.layout.car_list_section,
				mBrandListView, false));
		adapter.setList(mBrandData);
		mBrandListView.setAdapter(adapter);
		mBrandListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (view.getVisibility() == View.GONE) {
					return;
				}
				if (view instanceof PinnedHeaderListView) {
					((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
				}
			
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mBannerView is created in initViews from onCreateView, so it exists by the time onResume
		// and onPause run.
		mBannerView.startSwitch();
	}
	@Override
	public void onPause() {
		super.onPause();
		mBannerView.stopSwitch();
	}
	
	@Override
	public void onAdItemClick(AdvertisementModel model) {
		ActivityUtil.onAdActivityClicked(mActivity, model);
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		if (tag == TAG_MASTER) {
			CarMasterResultData result = (CarMasterResultData) engine.getResultData();
			// A non-zero error code on the master response shows the retry view; reloadData then
			// requests again.
			if (result.getErrorCode() == 0) {
				mMasterData = result.getResultList();
				if (mMasterData == null || mMasterData.size() == 0) {
					// Empty master data is retried until the count passes 3: calls 1, 2 and 3 each
					// retry, and the empty fourth response shows the empty view. Each empty
					// response also calls deleteCache on its engine.
					if (requestMasterCount > 3) {
						showEmpty();
					} else {
						startGetCarMaster();
					}
					engine.deleteCache();
				} else {
					// The list is shown at once without a banner; the banner request, made only in
					// show-ad mode, may rebuild it with one.
					if (mShowType == TYPE_AD_SHOW) {
						startGetAdViews();
					}
					showContent();
					reloadListView(false);
				}
			} else {
				showError();
			}
		} else if (tag == TAG_BRAND) {
			CarMasterBrandResultData result = (CarMasterBrandResultData) engine.getResultData();
			if (result.getErrorCode() == 0) {
				ArrayList<CarBrandModel> data = result.getResultList();
				hideBrandLoading();
				// Null series data only hides the loading. An empty list shows the no-series text,
				// and a non-empty one replaces mBrandData and rebuilds the panel.
				if (data != null) {
					if (data.size() > 0) {
						mBrandData = data;
						reloadBrandListView();
					} else {
						engine.deleteCache();
						mBrandListView.setVisibility(View.GONE);
						mNoBrandTextView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				onTaskRunError(tag);
			}
		} else if (tag == TAG_BANNER) {
			CarBrandBannerResultData result = (CarBrandBannerResultData) engine.getResultData();
			// A banner response with a non-zero error code changes nothing, so the list keeps the
			// form built after the master response.
			if (result.getErrorCode() == 0) {
				ArrayList<AdvertisementModel> data = result.getResultList();
				if (data != null && data.size() > 0) {
					mBannerView.setBanners(data);
					reloadListView(true);
				} else {
					reloadListView(false);
				}
			}
		}
	}

	

	@Override
	public void onTaskRunError(int tag) {
		// A brand failure, here or by its error code, says so in the brand panel; a master failure
		// shows the retry view.
		if (tag == TAG_BRAND) {
			hideBrandLoading();
			mBrandListView.setVisibility(View.GONE);
			mNoBrandTextView.setVisibility(View.VISIBLE);
			mNoBrandTextView.setText(R.string.loading_failed_retry);
		} else if (tag == TAG_MASTER) {
			showError();
		}
	}

	@Override
	public void onCarTypeSelect(CarMasterModel master) {
		// A hot-grid pick is not a list row, so the remembered index is cleared and the next list
		// tap, even on the same row, refetches. toggle() flips the panel, so it closes if it was
		// already open.
		mCurrentIndex = -1;
		mMenu.toggle();
		showBrandLoading();
		startGetCarBrand(master.getBrandId());
		if (mShowType == TYPE_AD_HIDE) {
			
		} else {
			
		}
		LogUtil.e(getTag(), "masterID : "+master.getBrandId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header rows to get an index into mMasterData: with the banner header, raw
		// position 3 becomes master 2.
		if (mMasterListView.getHeaderViewsCount() != 0) {
			position = position - mMasterListView.getHeaderViewsCount();
		}
		// Tapping the same master again only reopens the menu and skips refetching its brands.
		// mCurrentIndex starts at -1 and onCarTypeSelect sets it back to -1, so the first list tap,
		// and the next after a hot brand's pick, always fetch.
		if (mCurrentIndex != position) {
			mCurrentIndex = position;
			// If the panel is already open for another master, only the old loading indicator is
			// hidden before the new request.
			if (!mMenu.isOpen()) {
				mMenu.openCarBrand();
			} else {
				hideBrandLoading();
			}
			mAdapter.setSelectedIndex(position);
			showBrandLoading();
			CarMasterModel model = mMasterData.get(position);
			String brandId = model.getBrandId();
			startGetCarBrand(brandId);
			if (mShowType == TYPE_AD_HIDE) {
				
			} else {
				
			}
		} else {
			mMenu.openCarBrand();
		}
	}
	
	/**
	 * Returns the pick to the calling activity as RESULT_OK with the series id and name, then
	 * finishes it; the all-cars header sends id "0".
	 */
	private void startIntent(String id, String name) {
		Intent intent = new Intent();
		intent.putExtra(CAR_SERIES_ID, id);
		intent.putExtra(CAR_SERIES_NAME, name);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}
	
	@Override
	public void reloadData() {
		// Called by the loading view's retry; it repeats the master request, still counted in
		// requestMasterCount.
		startGetCarMaster();
		
	}
}
