/*
 * Shows a paged list of car price-reduction entries for one city and one car series, ordered by
 * whichever of four tabs is selected. Tab clicks, a city or series picked in an activity started
 * for result, and the loading view's retry all go through reloadData, which goes back to page 0
 * and runs a fresh request, engine and NetTask on a new thread. Footer pulls call loadData for the
 * next page. onTaskRunSuccessful replaces the list on page 0 or appends to it, then advances
 * mPageIndex from the server's current page and turns footer loading on or off against the total
 * page count. The request is built from the shared fields mSelectType, mPageIndex, mSelectCityName
 * and mCarSeriesId, so each must be set before loadData runs.
 */
package com.android.cheyoohdriver.fragment.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.car.CarBrandSelectActivity;
import com.android.cheyoohdriver.activity.car.PriceReduceDetailActivity;
import com.android.cheyoohdriver.activity.car.VAOCityChooseActivity;
import com.android.cheyoohdriver.adapter.car.CarPriceZoneListAdapter;
import com.android.cheyoohdriver.inteface.RefreshingListener;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.model.car.CarPriceRequestModel;
import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.PriceZoneNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarPriceZoneResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.CityDAO;
import com.android.cheyoohdriver.utils.PrefTools;
import com.android.cheyoohdriver.view.PullToRefreshListView;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the LoadingView's reload delegate, the list's refresh listener and its item-click
 * listener, so most of the flow arrives through these callbacks.
 */
public class QuotesPriceZoneFragment extends BaseCarQuotesFragment implements
		LoadingView.IReloadDataDelegate,RefreshingListener,AdapterView.OnItemClickListener {

	// 选择车系Code
	public final static int CAR_SELECT_COOD = 1002;

	/**
	 * 降价金额最大
	 */
	public final static int PRICE_ZONE_BIGGEST = 1;

	/**
	 * 新车上市
	 */
	public final static int PRICE_ZONE_NEW_PUBLIC = 2;

	/**
	 * 降价幅度最大
	 */
	public final static int PRICE_ZONE_EXPENSIVE = 3;

	/**
	 * 降价幅度最小
	 */
	public final static int PRICE_ZONE_CHEAPEST = 4;

	/**
	 * 默认城市
	 */
	private final static String DEFAULT_CITY = "北京";
	/**
	 * 降价价格最大TAG
	 */
	private RelativeLayout mPriceBiggestLayout;
	/**
	 * 新车上市TAG
	 */
	private RelativeLayout mPriceNewPublicLayout;
	/**
	 * 降价幅度最大TAG
	 */
	private RelativeLayout mPriceExpensiveLayout;
	/**
	 * 降价幅度最小TAG
	 */
	private RelativeLayout mPriceCheapestLayout;
	/**
	 * 降价价格最大文本
	 */
	private TextView mPriceBiggestTv;
	/**
	 * 新车上市文本
	 */
	private TextView mPriceNewPublicTv;
	/**
	 * 降价幅度最大文本
	 */
	private TextView mPriceExpensiveTv;
	/**
	 * 降价幅度最小文本
	 */
	private TextView mPriceCheapestTv;
	private Button mCityBtn;
	private Button mCarBrandBtn;
	private View mPriceBiggestBottomView;
	private View mPriceNewPublicBottomView;
	private View mPriceExpensiveBottomView;
	private View mPriceCheapestBooomView;
	private LoadingView mLoadingView; // 等待页面

	/**
	 * Starts at PRICE_ZONE_BIGGEST, so the first load from onCreateView highlights and requests
	 * that tab.
	 */
	private int mSelectType = PRICE_ZONE_BIGGEST;// 选择类型
	private String mCarTypeName; // 车系名字
	private boolean mIsFooterLoading = false;// 上拉加载更多
	/**
	 * Index of the next page to ask for. Zero marks a fresh load, whose result replaces mList
	 * instead of being appended.
	 */
	private int mPageIndex = 0; // 加载页码
	private int mPageSize; // 总页数
	private CarPriceRequestModel requestModel = new CarPriceRequestModel();// 请求对象
	/**
	 * "0" is used whenever no series id has been saved.
	 */
	private String mCarSeriesId = "0"; // 车系Id 
	/**
	 * The same list instance is given to the adapter at construction and again through setList. It
	 * is cleared and appended in place.
	 */
	private List<CarPriceZoneModel> mList = new ArrayList<CarPriceZoneModel>();// 报价专区列表对象
	private String mSelectCityName = "";// 城市名称
	/**
	 * 列表组件
	 */
	private PullToRefreshListView mListView;
	/**
	 * 车系Quotes Adapter
	 */
	private CarPriceZoneListAdapter carPriceZoneListAdapter;

	private PriceZoneNetEngine mEngine;
	/**
	 * Replaced by initNetEngine on every load.
	 */
	private NetTask mNetTask; // 网络任务

	/**
	 * Passed both to the net engine and, as the "pageEnter" extra, to the city chooser and detail
	 * activities.
	 */
	private String mPageEnter="3";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from an earlier call is reused, and it is detached from its old parent
		// first. An Android View can have only one parent, so returning it while still attached
		// would fail when the container adds it.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		}
		createView(inflater, R.layout.fragment_quotes_price_zone);
		initRquestModel();
		initView();
		// Must run before updateTitleBarState. That call ends in loadData, which calls
		// mNetTask.setListener and would find mNetTask null otherwise.
		initNetEngine();
		updateTitleBarState(mSelectType);
		showLoadingView();
		return mView;
	}

	/**
	 * 初始化请求Model
	 */
	private void initRquestModel() {
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mCityBtn = (Button) mView.findViewById(R.id.btn_city);
		mCarBrandBtn = (Button) mView.findViewById(R.id.btn_car_brand);
		mCityBtn.setOnClickListener(this);
		mCarBrandBtn.setOnClickListener(this);

		// 报价专区车系List
		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.price_zone_list_listview);
		carPriceZoneListAdapter = new CarPriceZoneListAdapter(mActivity, mList);
		mListView.setAdapter(carPriceZoneListAdapter);
		mListView.setOnItemClickListener(this);
		// Header refresh is switched off and onHeaderRefreshing is empty, so new pages arrive only
		// through the footer.
		mListView.needToRefreshOnHeader(false);
		mListView.setRefreshListener(this);

		initTopView();
		initWaitView();
		
		//读取城市，车系名字，车系ID
		mCarTypeName=PrefTools.getPrefValueStringType(mActivity, "reduceCarTypeName");
		if (!TextUtils.isEmpty(mCarTypeName)) {
			mCarBrandBtn.setText(mCarTypeName);
		}
		
		String[] city=CityDAO.getCityInfo(mActivity);
		String defaultCity=DEFAULT_CITY;//默认北京
		// city[0] is used only when the array exists and its first entry is non-empty; otherwise
		// DEFAULT_CITY stays.
		if (city != null && !TextUtils.isEmpty(city[0])) {
			defaultCity=city[0];
		}
		mSelectCityName=PrefTools.getPrefValueStringType(mActivity, "reduceCity");
		// Order of precedence: the saved "reduceCity" preference, then the city from CityDAO, then
		// DEFAULT_CITY.
		mSelectCityName=!TextUtils.isEmpty(mSelectCityName)?mSelectCityName:defaultCity;
		mCityBtn.setText(mSelectCityName);
		
		mCarSeriesId=PrefTools.getPrefValueStringType(mActivity, "reduceCarTypeId");
		mCarSeriesId=TextUtils.isEmpty(mCarSeriesId)?"0":mCarSeriesId;
	}

	private void initTopView() {
		mPriceBiggestLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_price_zone_biggest);
		mPriceNewPublicLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_price_zone_new_publc);
		mPriceExpensiveLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_price_zone_expensive);
		mPriceCheapestLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_price_zone_cheapest);

		mPriceBiggestLayout.setOnClickListener(this);
		mPriceNewPublicLayout.setOnClickListener(this);
		mPriceExpensiveLayout.setOnClickListener(this);
		mPriceCheapestLayout.setOnClickListener(this);

		mPriceNewPublicTv = (TextView) mView
				.findViewById(R.id.tv_price_zone_new_publc);
		mPriceBiggestTv = (TextView) mView
				.findViewById(R.id.tv_price_zone_biggest);
		mPriceExpensiveTv = (TextView) mView
				.findViewById(R.id.tv_price_zone_expensive);
		mPriceCheapestTv = (TextView) mView
				.findViewById(R.id.tv_price_zone_cheapest);

		mPriceBiggestBottomView = mView
				.findViewById(R.id.v_price_zone_biggest);
		mPriceNewPublicBottomView = mView
				.findViewById(R.id.v_price_zone_new_publc);
		mPriceExpensiveBottomView = mView
				.findViewById(R.id.v_price_zone_expensive);
		mPriceCheapestBooomView = mView
				.findViewById(R.id.v_price_zone_cheapest);

	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		// The tag is ignored; this fragment runs only one task, with tag 0, at a time.
		CarPriceZoneResultData resultData = (CarPriceZoneResultData) engine
				.getResultData();
		if (resultData != null) {

			if (resultData.getErrorCode() != 0) {// 返回错误码 显示错误页面
				showErrorView();
				return;
			}

			List<CarPriceZoneModel> newList = resultData.getCarPriceZoneModels();

			if (mList != null) {
				// Footer loading is switched off first, so an empty first page returns with it
				// still off. Otherwise it is set again below once the page count is known.
				mListView.needToRefreshOnFooter(false);
				if (mIsFooterLoading) {
					mIsFooterLoading = false;
					mListView.footerRefreshingCompleted();
				}
				// On a fresh load, an empty result shows the empty view and leaves the old mList
				// untouched. An empty later page is simply appended with no effect.
				if (mPageIndex == 0) {
					// 空数据
					if (newList.size() == 0) {
						showEmptyView();
						return;
					}
					mList.clear();
					// 显示列表 引导页消失
					showListView();
				}
				mList.addAll(newList);
				mPageSize = resultData.getTotalPages();
				// Example: the first reply has currentPage 0 and totalPages 3, so mPageIndex
				// becomes 1, 1 < 3 enables the footer, and the list scrolls to the top. A reply
				// with currentPage 2 makes it 3, and 3 >= 3 turns the footer off.
				mPageIndex = resultData.getCurrentPage();
				mPageIndex++;
				if (mPageIndex >= mPageSize) {
					mListView.needToRefreshOnFooter(false);
				} else {
					mListView.needToRefreshOnFooter(true);
				}
				updateAdapter();
				if (mPageIndex == 1) {
					mListView.setSelection(0);
				}
			} else {
				showErrorView();
			}

		} else {// 数据加载错误
			showErrorView();
		}
	}

	private void updateAdapter() {
		// The city name is pushed on every update, so rows reflect the city used for the latest
		// load.
		carPriceZoneListAdapter.setCityName(mSelectCityName);
		carPriceZoneListAdapter.setList(mList);
		carPriceZoneListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Each tab click reloads from page 0, even when that tab is already selected.
		switch (v.getId()) {
		case R.id.rl_price_zone_biggest:
			mSelectType = PRICE_ZONE_BIGGEST;
			updateTitleBarState(mSelectType);
			break;
		case R.id.rl_price_zone_new_publc:
			mSelectType = PRICE_ZONE_NEW_PUBLIC;
			updateTitleBarState(mSelectType);
			break;
		case R.id.rl_price_zone_expensive:
			mSelectType = PRICE_ZONE_EXPENSIVE;
			updateTitleBarState(mSelectType);
			break;
		case R.id.rl_price_zone_cheapest:
			mSelectType = PRICE_ZONE_CHEAPEST;
			updateTitleBarState(mSelectType);
			break;
		case R.id.btn_city:
			// The result is handled under VAOCityChooseActivity.REQUEST_CODE in onActivityResult.
			Intent intent = new Intent(mActivity,
					VAOCityChooseActivity.class);
			intent.putExtra("from",VAOCityChooseActivity.FROM_CAR_QUOTES);
			intent.putExtra("pageEnter",mPageEnter);
			startActivityForResult(intent, VAOCityChooseActivity.REQUEST_CODE);
			break;
		case R.id.btn_car_brand:
			Intent carSelect = new Intent(mActivity, CarBrandSelectActivity.class);
			startActivityForResult(carSelect, CAR_SELECT_COOD);
			break;
		default:
			break;
		}
		// The base class receives the click after this fragment's own handling.
		super.onClick(v);

	}

	/**
	 * 更新头部的效果.
	 * 
	 * @param pos
	 */
	private void updateTitleBarState(int pos) {
		switch (pos) {
		case PRICE_ZONE_BIGGEST:
			setTitleBarTextBg(R.color.home_tab_text_selected,
					R.color.color_292929, R.color.color_292929,
					R.color.color_292929, View.VISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.INVISIBLE);
			break;
		case PRICE_ZONE_NEW_PUBLIC:// 新车上市
			setTitleBarTextBg(R.color.color_292929,
					R.color.home_tab_text_selected, R.color.color_292929,
					R.color.color_292929, View.INVISIBLE, View.VISIBLE,
					View.INVISIBLE, View.INVISIBLE);
			break;
		case PRICE_ZONE_EXPENSIVE:
			setTitleBarTextBg(R.color.color_292929, R.color.color_292929,
					R.color.home_tab_text_selected, R.color.color_292929,
					View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
					View.INVISIBLE);
			break;
		case PRICE_ZONE_CHEAPEST:// 降价幅度最小
			setTitleBarTextBg(R.color.color_292929, R.color.color_292929,
					R.color.color_292929, R.color.home_tab_text_selected,
					View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
					View.VISIBLE);
			break;
		default:
			break;
		}
		// This call also triggers the very first load, when onCreateView calls this method.
		reloadData();
	}
	/**
	 * 更新Title
	 */
	private void setTitleBarTextBg(int biggestTextColor, int newPublicTextColor,
			int expensiveTextColor, int cheapestTextColor, int biggestVisibility,
			int newPublicVisibility, int expensiveVisibility, int cheapestVisibility) {
		// The arguments are color resource ids and are resolved here. The selected tab gets
		// home_tab_text_selected and the rest get color_292929.
		mPriceBiggestTv.setTextColor(getResources().getColor(biggestTextColor));
		mPriceNewPublicTv.setTextColor(getResources().getColor(newPublicTextColor));
		mPriceExpensiveTv.setTextColor(getResources().getColor(expensiveTextColor));
		mPriceCheapestTv.setTextColor(getResources().getColor(cheapestTextColor));

		// The order of the four visibility flags matches the tabs: biggest, new public, expensive,
		// cheapest. INVISIBLE keeps each underline's space, so the tab row keeps its height.
		mPriceBiggestBottomView.setVisibility(biggestVisibility);
		mPriceNewPublicBottomView.setVisibility(newPublicVisibility);
		mPriceExpensiveBottomView.setVisibility(expensiveVisibility);
		mPriceCheapestBooomView.setVisibility(cheapestVisibility);
	}
	/**
	 * 初始化等待页面
	 */
	private void initWaitView() {
		// Passes this fragment as the reload delegate.
		mLoadingView = new LoadingView(mActivity, mView, this);
	}

	/** 重新加载 */
	@Override
	public void reloadData() {
		showLoadingView();
		// Resetting to 0 makes the next successful reply clear mList and show the list again.
		mPageIndex = 0;
		loadData();
	}

	@Override
	public void onHeaderRefreshing() {
		
	}

	@Override
	public void onFooterRefreshing() {
		// The flag tells onTaskRunSuccessful to call footerRefreshingCompleted. mPageIndex is not
		// reset, so the request asks for the page after the last one received.
		mIsFooterLoading = true;
		loadData();
		
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Each load has a request model, engine and task of its own, and the task before it no
		// longer calls back, so a request still running for an earlier page, tab or filter can
		// neither change this one's result nor be shown.
		requestModel = new CarPriceRequestModel();
		requestModel.setCarSeriesId(mCarSeriesId);
		requestModel.setCityName(mSelectCityName);
		requestModel.setSelectType(mSelectType);
		requestModel.setPageIndex(mPageIndex);
		mNetTask.setListener(null);
		// initNetEngine reads the requestModel field, so the model must be filled before this
		// call.
		initNetEngine();
		// NetTask runs as a Runnable on its own thread and reports back through
		// onTaskRunSuccessful or onTaskRunError.
		new Thread(mNetTask).start();
	}

	/**
	 * net engine
	 */
	private void initNetEngine() {
		// Builds the engine from the current requestModel and wires a new task to this fragment as
		// its listener.
		mEngine = new PriceZoneNetEngine(requestModel,mPageEnter);
		mNetTask = new NetTask(mActivity, mEngine, 0);
		mNetTask.setListener(this);
	}

	/** 显示加载中 */
	private void showLoadingView() {
		mListView.setVisibility(View.GONE);
		mLoadingView.showLoadingView();
	}

	/** 显示加载错误 */
	private void showErrorView() {
		mListView.setVisibility(View.GONE);
		// Hides the list behind the loading view's error state, from which the user can trigger
		// reloadData.
		mLoadingView.showErrorView(null, -1);
	}

	/** 显示没有数据 */
	private void showEmptyView() {
		mListView.setVisibility(View.GONE);
		mLoadingView.showEmptyView(mActivity.getResources().getString(
				R.string.car_reduce_price_empty), R.drawable.quotes_has_no_data);
	}

	/** 显示列表 */
	private void showListView() {
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.hideLoadingView();
	}

	@Override
	public void onTaskRunError(int tag) {
		// Any task failure, on the first page or a later one, replaces the list with the error
		// view.
		showErrorView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Each accepted pick updates the button, and the new city is saved under "reduceCity"
		 // before reloading page 0.
		 if (requestCode == VAOCityChooseActivity.REQUEST_CODE) {//报价专区选择城市
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				CityRule cityRule = (CityRule) bundle.getSerializable("city");
				mSelectCityName=TextUtils.isEmpty(cityRule.getName())?"深圳":cityRule.getName();
				mCityBtn.setText(mSelectCityName);
				PrefTools.getPrefValueStringType(mActivity, "reduceCity");
				// initView reads this key the next time the view is built.
				PrefTools.savePrefValueStringType(mActivity, "reduceCity",mSelectCityName);
				reloadData();
			}
		} else if (requestCode == CAR_SELECT_COOD) {
			if (resultCode == Activity.RESULT_OK) {
				// The series id and name are not saved here; onDestroy stores them through
				// saveRedeuceType.
				mCarSeriesId = data.getStringExtra("carSeriesId");
				mCarTypeName=data.getStringExtra("carSeriesName");
				if (!TextUtils.isEmpty(mCarTypeName)) {
					mCarBrandBtn.setText(mCarTypeName);
				}
				reloadData();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		  // The click position is used directly as the index into mList.
		  CarPriceZoneModel model=mList.get(position);
    	  Intent intent=new Intent(mActivity,PriceReduceDetailActivity.class);
    	  intent.putExtra("seriesId", model.getId());
    	  intent.putExtra("city", mSelectCityName);
    	  intent.putExtra("pageEnter", mPageEnter);
    	  mActivity.startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the running task and drops the reference before the selection is stored.
		if (mNetTask != null) {
			mNetTask.cancel();
			mNetTask = null;
		}
		
		// Persists the current city, series id and series name for the next time this screen
		// opens.
		PrefTools.saveRedeuceType(mActivity, mSelectCityName, mCarSeriesId, mCarTypeName);
		
	}
}
