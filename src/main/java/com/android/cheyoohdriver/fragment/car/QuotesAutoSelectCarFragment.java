/*
 * Shows a paged list of car series filtered by three choices (price, body structure and country),
 * each picked from a drop-down grid above the list. onCreateView builds the views, fills the three
 * option lists from string arrays, restores the saved choices and then requests page 0. Later
 * pages come from the list's footer, and each new choice clears the list and starts again at page
 * 0. Requests run on a background thread through a network task that calls back
 * onTaskRunSuccessful or onTaskRunError, which switch between the list, loading, empty and error
 * views. onDestroy saves the three current choices to preferences, and they are read back the next
 * time the view is built.
 */
package com.android.cheyoohdriver.fragment.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.car.CarDetailActivity;
import com.android.cheyoohdriver.activity.car.CarQuotesMainActivity;
import com.android.cheyoohdriver.adapter.car.CarAutoSelectConiditionAdapter;
import com.android.cheyoohdriver.adapter.car.CarAutoSelectListViewAdapter;
import com.android.cheyoohdriver.inteface.ICarConditionAutoSelect;
import com.android.cheyoohdriver.inteface.RefreshingListener;
import com.android.cheyoohdriver.model.car.CarAutoSelectConditionModel;
import com.android.cheyoohdriver.model.car.CarBrandModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarAutoSelectNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarAutoSelectResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.PrefTools;
import com.android.cheyoohdriver.view.PullToRefreshListView;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 车系条件筛选后列表页
 */
public class QuotesAutoSelectCarFragment extends BaseCarQuotesFragment implements ICarConditionAutoSelect, RefreshingListener, LoadingView.IReloadDataDelegate, AdapterView.OnItemClickListener {

	/**
	 * Type codes shared by the condition grid adapter, the click handler and selected(); they tell
	 * which option list the grid shows and which choice a pick replaces.
	 */
	public static final int SELECT_PRICE = 1;
	public static final int SELECT_COMPRTMENTS = 2;
	public static final int SELECT_COUNTRY = 3;

	/**
	 * Cover view shown behind the open grid; a click on it closes the grid.
	 */
	private View mConverView;

	private GridView mSelectConiditionGridView;// 选择条件的gridview

	/**
	 * Option lists built once from string arrays; each entry's id is its index plus one, and that
	 * id is what the grid adapter is given as the selected index.
	 */
	private List<CarAutoSelectConditionModel> mConditionPrice = new ArrayList<CarAutoSelectConditionModel>(); // 价格
	private List<CarAutoSelectConditionModel> mConditionComprtments = new ArrayList<CarAutoSelectConditionModel>(); // 车身结构
	private List<CarAutoSelectConditionModel> mCountrys = new ArrayList<CarAutoSelectConditionModel>(); // 国别

	private CarAutoSelectConiditionAdapter mConiditionAdapter;// 条件选择适配器

	private TextView mPricetTextView;// 价格view
	private TextView mComprtmentvTextView;// 车身结构
	private TextView mCountrytTextView;// 国别

	private RelativeLayout mPriceLayout;// 价格布局
	private RelativeLayout mComprtmentLayout;// 车身结构布局
	private RelativeLayout mCountryLayout;// 国别布局

	private PullToRefreshListView mListView;// 车型列表
	private CarAutoSelectListViewAdapter mAdapter;

	private LoadingView mLoadingView;
	private CarAutoSelectNetEngine mEngine;
	private NetTask mNetTask;

	// 条件筛选默认model
	private CarAutoSelectConditionModel mPriceDefultModel;
	/**
	 * These three hold the current choices, not only the defaults: selected() replaces them,
	 * loadData sends them and onDestroy saves them.
	 */
	private CarAutoSelectConditionModel mComprtmentsDefultModel;
	private CarAutoSelectConditionModel mCountryDefultModel;

	/**
	 * Only given to the list adapter when it is built; updateAdapter then hands the adapter mList
	 * instead.
	 */
	private List<CarBrandModel> carDbBrandsItem = new ArrayList<CarBrandModel>();

	/**
	 * True from a footer request until its page arrives, so the footer's refreshing state is
	 * closed only after footer loads.
	 */
	private boolean mIsFooterLoading = false;
	/**
	 * Index of the next page to request, where 0 means the list is being filled from the start;
	 * mPageSize holds the total page count from the last result.
	 */
	private int mPageIndex = 0;
	private int mPageSize;
	private List<CarBrandModel> mList = new ArrayList<CarBrandModel>();

	private ImageView mPriceArrowImageView;
	private ImageView mComprtmentsArrowImageView;

	/**
	 * Which option list the grid currently shows, so a second click on the same tab closes the
	 * grid instead of refilling it.
	 */
	private int mCurrentConditionSelectLayout = SELECT_PRICE;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier creation is reused; it is detached from its old parent
		// first, because a view that still has a parent cannot be added to a new container.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			// Order matters: the text views must exist before the choices are written into them,
			// and the engine and task must exist before loadData, which first detaches the
			// listener of the previous task.
			createView(inflater, R.layout.fragment_quotes_auto_select);
			initView();
			initTitle(R.string.quotes_auto_select);
			getAutoSelectCondition();
			hideSelectLayout();
			initNetEngine();
			loadData();
		}
		return mView;
	}

	/**
	 * Builds the three option lists and picks the current choice for each: a model saved in
	 * preferences if there is one, otherwise the entry at index 2 for price, 1 for body structure
	 * and 8 for country, which have ids 3, 2 and 9. If an array has fewer entries than that index,
	 * no choice is picked from it here.
	 */
	private void getAutoSelectCondition() {

		String[] priceString = getResources().getStringArray(R.array.c_price);
		String[] compartments = getResources().getStringArray(R.array.c_compartment);
		String[] countryStrings = getResources().getStringArray(R.array.c_country);
		for (int i = 0; i < priceString.length; i++) {
			CarAutoSelectConditionModel model = new CarAutoSelectConditionModel(i + 1, priceString[i], 0);
			mConditionPrice.add(model);
			// The saved model is read only when the loop reaches the default index, so preferences
			// are queried once per list.
			if (i == 2) {
				mPriceDefultModel = PrefTools.getAutoPriceConditionModel(mActivity);
				if (mPriceDefultModel == null)
					mPriceDefultModel = model;
			}
		}

		for (int i = 0; i < compartments.length; i++) {
			CarAutoSelectConditionModel model = new CarAutoSelectConditionModel(i + 1, compartments[i], 0);
			mConditionComprtments.add(model);
			if (i == 1) {
				mComprtmentsDefultModel = PrefTools.getAutoComprtmentsConditionModel(mActivity);
				if (mComprtmentsDefultModel == null)
					mComprtmentsDefultModel = model;

			}
		}

		for (int i = 0; i < countryStrings.length; i++) {
			CarAutoSelectConditionModel model = new CarAutoSelectConditionModel(i + 1, countryStrings[i], 0);
			mCountrys.add(model);
			if (i == 8) {
				mCountryDefultModel = PrefTools.getAutoCountryConditionModel(mActivity);
				if (mCountryDefultModel == null)
					mCountryDefultModel = model;
			}
		}

		updateConditionTextView();
	}

	/**
	 * Results and failures both end here or in onTaskRunError; a null result or a non-zero error
	 * code shows the error view just as a failed request does.
	 */
	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		CarAutoSelectResultData resultData = (CarAutoSelectResultData) engine.getResultData();
		if (resultData != null) {
			if (resultData.getErrorCode() == 0) {
				List<CarBrandModel> newList = resultData.getCarDbBrandsItems();

				if (mList != null) {

					// 先关掉 然后加载更多完成后再打开
					mListView.needToRefreshOnFooter(false);

					// The footer was switched off first so that an empty first page leaves it off;
					// it is switched back on further down only when more pages remain.
					if (mIsFooterLoading) {
						mIsFooterLoading = false;
						mListView.footerRefreshingCompleted();
					}
					// Page 0 is the first page for the current filters: an empty one shows the
					// empty view and returns without touching the list, otherwise the list scrolls
					// back to the top.
					if (mPageIndex == 0) {
						if (newList.size() == 0) {
							showEmptyView();
							return;
						}
						mListView.setSelection(0);
						showListView();

					} else if (mListView.getVisibility() == View.GONE) {
						// A next page reloaded from the error view brings the list back.
						showListView();
					}
					// New rows are appended, and the page count and next index come from the
					// server's values rather than from counting rows. Example: currentPage 1 with
					// totalPages 3 gives mPageIndex 2, which is below 3, so the footer stays on;
					// currentPage 2 gives 3 and the footer is turned off.
					mList.addAll(newList);
					mPageSize = resultData.getTotalPages();
					mPageIndex = resultData.getCurrentPage();
					mPageIndex++;
					// 判断是否需要显示加载更多
					if (mPageIndex >= mPageSize) {
						mListView.needToRefreshOnFooter(false);
					} else {
						mListView.needToRefreshOnFooter(true);
					}
					updateAdapter();
				} else {
					showErrorView();

				}
			} else {
				showErrorView();
			}

		} else {
			showErrorView();
		}
	}

	@Override
	public void onTaskRunError(int tag) {
		showErrorView();

	}

	/**
	 * Hands the adapter mList, the list that grows with each page and that onItemClick indexes
	 * into.
	 */
	private void updateAdapter() {
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Finds the views and wires the listeners; the grid starts with the price options, and the
	 * price and body structure tabs each react to both the label layout and its arrow image.
	 */
	private void initView() {
		mSelectConiditionGridView = (GridView) mView.findViewById(R.id.lv_tools);
		mConiditionAdapter = new CarAutoSelectConiditionAdapter(mActivity, mConditionPrice, this, SELECT_PRICE);
		mSelectConiditionGridView.setAdapter(mConiditionAdapter);
		mPriceLayout = (RelativeLayout) mView.findViewById(R.id.layout_price_select);
		mComprtmentLayout = (RelativeLayout) mView.findViewById(R.id.layout_compartment_select);
		mCountryLayout = (RelativeLayout) mView.findViewById(R.id.layout_country_select);
		mPricetTextView = (TextView) mView.findViewById(R.id.tv_price_select);// 价格
		mComprtmentvTextView = (TextView) mView.findViewById(R.id.tv_compartment_select);// 车体结构
		mCountrytTextView = (TextView) mView.findViewById(R.id.tv_country_select);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.choose_car_auto_list_listview);
		mAdapter = new CarAutoSelectListViewAdapter(mActivity, carDbBrandsItem);
		mListView.setAdapter(mAdapter);
		mListView.needToRefreshOnFooter(true);
		mListView.needToRefreshOnHeader(false);
		mListView.setRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mConverView = mView.findViewById(R.id.v_cover);
		mConverView.setOnClickListener(this);
		mPriceLayout.setOnClickListener(this);
		mComprtmentLayout.setOnClickListener(this);
		mCountryLayout.setOnClickListener(this);
		initWaitView();
		mPriceArrowImageView = (ImageView) mView.findViewById(R.id.iv_price_arrow);
		mComprtmentsArrowImageView = (ImageView) mView.findViewById(R.id.iv_compartment_arrow);
		mPriceArrowImageView.setOnClickListener(this);
		mComprtmentsArrowImageView.setOnClickListener(this);

	}

	private void initWaitView() {
		mLoadingView = new LoadingView(mActivity, mView, this);
	}

	/**
	 * Country has no separate arrow view because its arrow is a drawable on its text, so only its
	 * layout is handled. Every click is then passed on to the base class as well.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_price_select:
		case R.id.iv_price_arrow:
			showOrHideSelectLayout(SELECT_PRICE);
			break;
		case R.id.layout_compartment_select:
		case R.id.iv_compartment_arrow:
			showOrHideSelectLayout(SELECT_COMPRTMENTS);
			break;
		case R.id.layout_country_select:
			showOrHideSelectLayout(SELECT_COUNTRY);
			break;
		case R.id.v_cover:
			hideSelectLayout();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 指定控件 再次点击则隐藏 否则把显示并且更新选择显示的条目
	 * 
	 * @param type
	 */
	private void showOrHideSelectLayout(int type) {
		// Switching to another tab while the grid is open only swaps the grid's contents and
		// leaves it open; the grid is refilled whenever it is shown.
		if (mCurrentConditionSelectLayout == type) {
			if (mSelectConiditionGridView.getVisibility() == View.VISIBLE) {
				hideSelectLayout();
			} else {
				showSelectLayout();
				updateConiditionAdapter(type);
			}
		} else {
			mCurrentConditionSelectLayout = type;
			if (mSelectConiditionGridView.getVisibility() == View.GONE) {
				showSelectLayout();
				updateConiditionAdapter(type);
			} else {
				updateConiditionAdapter(type);
			}

		}
	}

	/**
	 * Loads the chosen option list into the grid and marks the current choice by its id. It sets 4
	 * columns for price and country or 3 for body structure. That tab gets the selected colour
	 * with an up arrow, while the other two get the plain colour and a down arrow.
	 */
	private void updateConiditionAdapter(int type) {
		switch (type) {
		case SELECT_PRICE:
			mConiditionAdapter.setList(mConditionPrice);
			mConiditionAdapter.setSelectedIndex(mPriceDefultModel.getId());
			mSelectConiditionGridView.setNumColumns(4);
			updateConditionBg(R.color.home_tab_text_selected, R.drawable.icon_up, R.color.color_292929, R.drawable.down_arrow_pressed, R.color.color_292929, R.drawable.down_arrow_pressed);
			break;
		case SELECT_COMPRTMENTS:
			mConiditionAdapter.setList(mConditionComprtments);
			mConiditionAdapter.setSelectedIndex(mComprtmentsDefultModel.getId());
			mSelectConiditionGridView.setNumColumns(3);
			updateConditionBg(R.color.color_292929, R.drawable.down_arrow_pressed, R.color.home_tab_text_selected, R.drawable.icon_up, R.color.color_292929, R.drawable.down_arrow_pressed);
			break;
		case SELECT_COUNTRY:
			mConiditionAdapter.setSelectedIndex(mCountryDefultModel.getId());
			mSelectConiditionGridView.setNumColumns(4);
			mConiditionAdapter.setList(mCountrys);
			updateConditionBg(R.color.color_292929, R.drawable.down_arrow_pressed, R.color.color_292929, R.drawable.down_arrow_pressed, R.color.home_tab_text_selected, R.drawable.icon_up);
		default:
			break;
		}
		mConiditionAdapter.setType(type);
		mConiditionAdapter.notifyDataSetChanged();
	}

	/** 显示筛选条件区域 */
	private void showSelectLayout() {
		// The cover is shown together with the grid so that a tap outside the options can close
		// it.
		mSelectConiditionGridView.setVisibility(View.VISIBLE);
		mConverView.setVisibility(View.VISIBLE);

	}

	/** 隐藏筛选条件区域 */
	private void hideSelectLayout() {
		// Acts only when the grid is open, then resets all three tabs to the plain colour and down
		// arrow.
		if (mSelectConiditionGridView.getVisibility() == View.VISIBLE) {
			mSelectConiditionGridView.setVisibility(View.GONE);
			mConverView.setVisibility(View.GONE);
			updateConditionBg(R.color.color_292929, R.drawable.down_arrow_pressed, R.color.color_292929, R.drawable.down_arrow_pressed, R.color.color_292929, R.drawable.down_arrow_pressed);
		}
	}

	/** 更新指定背景颜色和箭头样式 */
	private void updateConditionBg(int priceColor, int priceResource, int compartmentsColor, int compartmentSource, int countryColor, int coutryResource) {
		// Takes a colour and an arrow resource for each tab; the price and body arrows are
		// separate ImageViews given a background, while the country arrow is drawn at the right of
		// its text.
		mPricetTextView.setTextColor(getResources().getColor(priceColor));
		mPriceArrowImageView.setBackgroundResource(priceResource);
		mComprtmentvTextView.setTextColor(getResources().getColor(compartmentsColor));
		mComprtmentsArrowImageView.setBackgroundResource(compartmentSource);
		mCountrytTextView.setTextColor(getResources().getColor(countryColor));
		mCountrytTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, coutryResource, 0);
	}

	/**
	 * Called when an option in the grid is picked. The loading view is shown first, which also
	 * closes the grid. Then the choice for that type is replaced and the tab labels are updated.
	 * The list restarts from page 0 so the new results are not appended to the old ones. A type
	 * other than the three codes changes no choice but still reloads.
	 */
	@Override
	public void selected(int type, CarAutoSelectConditionModel model) {
		showLoadingView();
		if (type == SELECT_PRICE) {
			mPriceDefultModel = model;
		} else if (type == SELECT_COMPRTMENTS) {
			mComprtmentsDefultModel = model;
		} else if (type == SELECT_COUNTRY) {
			mCountryDefultModel = model;
		}

		// 点击事件
		umEvent(type, model.getName());

		updateConditionTextView();
		mList.clear();
		mPageIndex = 0;
		loadData();

	}

	/** 统计事件（空实现） */
	private void umEvent(int type, String other) {
	}

	/** 更新选择筛选条件的文本状态 */
	private void updateConditionTextView() {
		mPricetTextView.setText(mPriceDefultModel.getName());
		mComprtmentvTextView.setText(mComprtmentsDefultModel.getName());
		mCountrytTextView.setText(mCountryDefultModel.getName());
	}

	@Override
	public void onHeaderRefreshing() {
	}

	@Override
	public void onFooterRefreshing() {
		// The flag makes the next successful result close the footer's refreshing state.
		mIsFooterLoading = true;
		loadData();
	}

	/**
	 * Requests page mPageIndex with the current filters, and does nothing while any of the three
	 * choices is null. Price is sent by name; compartment and country are sent by id. Each call
	 * runs a new engine and task on a new thread, the task before it no longer calling back, so
	 * a page still coming for older filters is dropped; the result arrives in onTaskRunSuccessful
	 * or onTaskRunError.
	 */
	private void loadData() {
		if (mPriceDefultModel != null) {
			if (mComprtmentsDefultModel != null) {
				if (mCountryDefultModel != null) {
					mNetTask.setListener(null);
					initNetEngine();
					mEngine.setPageIndex(mPageIndex);
					mEngine.setCountry(mCountryDefultModel.getId());
					mEngine.setPriceString(mPriceDefultModel.getName());
					mEngine.setComprtment(mComprtmentsDefultModel.getId());
					new Thread(mNetTask).start();
				}
			}
		}

	}

	/**
	 * Each engine and task are made as a pair, and the task reports to this fragment; the
	 * callbacks ignore the tag 0.
	 */
	private void initNetEngine() {
		mEngine = new CarAutoSelectNetEngine("2");
		mNetTask = new NetTask(mActivity, mEngine, 0);
		mNetTask.setListener(this);
	}

	/**
	 * Hides both the grid and the list so only the loading view remains.
	 */
	private void showLoadingView() {
		hideSelectLayout();
		mListView.setVisibility(View.GONE);
		mLoadingView.showLoadingView();
	}

	private void showErrorView() {
		mListView.setVisibility(View.GONE);
		mLoadingView.showErrorView(null, -1);
	}

	private void showEmptyView() {
		mListView.setVisibility(View.GONE);
		mLoadingView.showEmptyView(mActivity.getResources().getString(R.string.car_auto_select_empty), R.drawable.quotes_has_no_data);
	}

	/**
	 * Shows the list and closes both the grid and the loading view.
	 */
	private void showListView() {
		mListView.setVisibility(View.VISIBLE);
		hideSelectLayout();
		mLoadingView.hideLoadingView();

	}

	/**
	 * Retry from the loading view's error state: it requests mPageIndex again, which is 0 after a
	 * failed first page, or the next page after a failed footer load.
	 */
	@Override
	public void reloadData() {
		showLoadingView();
		loadData();
	}

	/**
	 * Positions index into mList; opens the car detail screen with the series id and name, plus
	 * extras marking this auto-select page as the source.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 点击事件
		umEvent(0, mList.get(position).getName());

		Bundle bundle = new Bundle();
		bundle.putString("id", mList.get(position).getId());
		bundle.putString("name", mList.get(position).getName());
		bundle.putString("pageEnter", "2");// 自动筛选页面
		bundle.putInt("from", CarQuotesMainActivity.QUOTES_AUTO_SELECT);
		Intent intent = new Intent(mActivity, CarDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Cancels the running task and saves the three current choices, which getAutoSelectCondition
	 * prefers over the default entries when the view is next built.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNetTask != null) {
			mNetTask.cancel();
			mNetTask = null;
		}
		PrefTools.saveAutoPriceInfo(mActivity, mPriceDefultModel);
		PrefTools.saveAutoComprtmentsInfo(mActivity, mComprtmentsDefultModel);
		PrefTools.saveAutoCountryInfo(mActivity, mCountryDefultModel);
	}

}
