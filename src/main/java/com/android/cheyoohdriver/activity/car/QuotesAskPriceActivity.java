/*
 * Runs a form that asks car distributors for a price, a test drive or a group buy, depending on
 * the applyType extra. getIntentData fills the car fields, then initView builds the header and
 * list. initFirstData seeds earlier distributor IDs into disIdArray and starts loadData, whose
 * GET_DIS result fills the list and the current picks in disIds. submitOrder checks the form,
 * merges both maps into mDistributorIds and sends an ASK_PRICE task. A success swaps the form for
 * a result header and stores the car. Leaving before any commit saves the car locally, except for
 * the My Car entry.
 */
package com.android.cheyoohdriver.activity.car;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdriver.adapter.car.AskPriceAdapter;
import com.android.cheyoohdriver.database.car.QuotesMyCarDatabase;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.model.car.DistributorsModel;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.GetDistributorsNetEngine;
import com.android.cheyoohdriver.network.engine.car.SubmitAskPriceInfoNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.AskPriceResultData;
import com.android.cheyoohdriver.network.resultdata.car.DistributorsResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ActivityUtil;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.PrefTools;
import com.android.cheyoohdriver.utils.StringUtil;
import com.android.cheyoohdriver.view.CommentEditText;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.car.CustomProgressDialog;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Listens to its own LoadingView, network tasks, list item clicks and gender clicks, so every
 * callback ends up in this one object and works on the shared fields below.
 */
public class QuotesAskPriceActivity extends BaseActivity implements LoadingView.IReloadDataDelegate, NetTask.NetTaskListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Entry codes carried in the "from" extra. They decide which header rows show, where earlier
	 * distributor IDs come from, whether the list is fetched and whether it is grouped into
	 * sections.
	 */
	public static final int FROM_CAR_DETAIL_SELECT_CAR = 1;
	public static final int FROM_CAR_REDUCE_LIST = 2;

	public static final int FROM_MY_CAR = 3;
	public static final int FROM_CAR_PICS_SELECT_CAR = 4;
	
	/**
	 * initFirstData groups 11 and 41 with 1 and 4, and 21 with 2. Code 22 matches no branch there,
	 * so it gets no earlier IDs and still fetches the list.
	 */
	public static final int FROM_CAR_DETAIL_AUTO = 11;
	public static final int FROM_CAR_REDUCE_DETAIL = 21;
	public static final int FROM_CAR_REDUCE_DETAIL_ITEM = 22;
	
	public static final int FROM_CAR_PICS_AUTO = 41;
	
	/**
	 * Intent extra keys shared by the two goto methods and getIntentData; renaming one side alone
	 * would drop that value.
	 */
	private static final String APPLY_TYPE = "applyType";
	private static final String CAR_FROM = "from";
	private static final String CAR_DIS_ID = "disId";
	private static final String CAR_ID = "id";
	private static final String CAR_NAME = "name";
	private static final String CAR_PIC_URL = "picUrl";
	private static final String CAR_TYPE = "type";
	private static final String CAR_CITY = "city";
	private static final String CAR_PRICE = "price";
	

	/**
	 * Tags passed to NetTask; the callbacks test only for GET_DIS, so any other tag is handled as
	 * the ASK_PRICE submit.
	 */
	private static final int GET_DIS = 1; // 加载经销商地址
	private static final int ASK_PRICE = 2; // 询价
	
	private static final int UM_SUBMIT = 1;
	
	/**
	 * This screen's entry, which getIntentData sets from the intent.
	 */
	private int mFrom = FROM_CAR_DETAIL_SELECT_CAR;

	/**
	 * "1" and "2" select the drive and group-buy titles; initTitle resets any other value, null
	 * included, to "0", which keeps the Integer.valueOf call after a successful submit from
	 * failing.
	 */
	private String applyType = "0";
	private String mPageEnter;
	
	private PinnedHeaderListView mListView;
	private ImageView mCarPic;
	private TextView mCarNameTextView;
	private TextView mCarTypeTextView;
	private TextView mCityTextView;
	private RadioButton mManRBtn, mWomenRBtn;
	private TextView mEmptyTextView;
	private TextView mSubmitTextView;

	private View mEmptyView;
	private View mHeaderView;
	private View mSuccessfulView;

	private LoadingView mLoadingView;

	private AskPriceAdapter mAdapter;
	private NetTask mNetTask;
	private AdvertisementModel activityModel;

	private CommentEditText nameEditText, phoneCommentEditText;

	private String mCity;

	/**
	 * Set to 1 by a successful submit or by the save in onBackClick, after which onBackClick no
	 * longer writes the car again.
	 */
	private int commitState = 0;// 记录提交的状态
	// 车Id
	private String mCarId;
	private String mCarName;
	private String mCarType, picUrl, price;
	
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<DistributorsModel> mList = new ArrayList<DistributorsModel>();

	// 询问车对象
	private QuotesMyCarModel myCarModel = new QuotesMyCarModel();
	// 选中经销商Id
	private StringBuffer mDistributorIds = new StringBuffer();

	/**
	 * True while mEmptyView is attached as a list header, so it is removed before it is added
	 * again and never attached twice.
	 */
	private boolean mHasAddEmptyView = false;

	/**
	 * 1 for the man buttons and 0 for the woman buttons, as set in onClick and restored in
	 * initFirstData.
	 */
	private int gender;

	private ProgressDialog mProgressDialog;

	/**
	 * disIdArray holds distributor IDs asked before, each keyed by itself; disIds holds the IDs
	 * picked for the next submit. buildDistributorIds merges the picks into disIdArray.
	 */
	private HashMap<String, String> disIdArray = new HashMap<String, String>();
	private HashMap<String, String> disIds = new HashMap<String, String>();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_ask_price;
	}

	@Override
	protected void initTitle() {
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.showNavigation(false);
		titleBar.setTitleBackListener(new TitleBarLayout.TitleBackListener() {

			@Override
			public void onBackClick() {
				QuotesAskPriceActivity.this.onBackPressed();
			}
		});
		applyType = getIntent().getStringExtra(APPLY_TYPE);
		// The title follows applyType; e.g. "2" shows the group-buy title, while null or "5" falls
		// through to the ask-price title.
		if ("1".equals(applyType)) {
			titleBar.setTitleText(R.string.car_drive);
		}else if ("2".equals(applyType)) {
			titleBar.setTitleText(R.string.car_team_buy);
		}else {
			applyType = "0";
			titleBar.setTitleText(R.string.ask_price);
		}
	}

	@Override
	protected void initData() {

	}

	/**
	 * Needs every header view and mLoadingView from initView, and the fields from getIntentData,
	 * before it runs.
	 */
	private void initFirstData() {
		if (!TextUtils.isEmpty(picUrl))
			ImageLoader.getInstance().displayImage(picUrl, mCarPic,
					DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_image_rectangle_small));
		else
			mCarPic.setImageResource(R.drawable.default_image_rectangle_small);
		mCarNameTextView.setText(mCarName);
		mCarTypeTextView.setText(mCarType);

		// Special-sale entries show no city row and fetch no list. The submit button keeps 40 raw
		// pixels at each side and 170 dp at the bottom, e.g. 340 px at density 2.0.
		if (mFrom == FROM_CAR_REDUCE_DETAIL || mFrom == FROM_CAR_REDUCE_LIST) {
			String disString = getIntent().getStringExtra(CAR_DIS_ID);
			getDisIds(disString);

			// Each ID of the extra is a pick, so submitOrder's selection check passes without a
			// distributor list, and refuses an entry that brought no ID.
			disIds.putAll(disIdArray);
			mHeaderView.findViewById(R.id.layout_city).setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubmitTextView.getLayoutParams();
			DisplayMetrics d = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(d);
			int h = (int) (170 * d.density);
			layoutParams.setMargins(40, 0, 40, h);
		} else if (mFrom == FROM_CAR_DETAIL_SELECT_CAR || mFrom == FROM_CAR_DETAIL_AUTO || mFrom == FROM_CAR_PICS_SELECT_CAR || mFrom == FROM_CAR_PICS_AUTO) {
			mHeaderView.findViewById(R.id.layout_city).setVisibility(View.VISIBLE);
			// For car-detail and picture entries, a saved car for the same car and city supplies
			// the IDs asked before.
			QuotesMyCarModel hasCarModel = QuotesMyCarModel.isExistCar(this, mCarId, mCity);
			if(hasCarModel != null && !TextUtils.isEmpty(hasCarModel.getDistributorIds()))
				getDisIds(hasCarModel.getDistributorIds());
		} else if (mFrom == FROM_MY_CAR) {
			getDisIds(getIntent().getStringExtra(CAR_DIS_ID));
		}
		// Fills myCarModel with the saved name, phone, gender and city, which prefill the form
		// below.
		PrefTools.getAskUserInfo(myCarModel, this);

		nameEditText.setText(myCarModel.getName());
		phoneCommentEditText.setText(myCarModel.getPhoneNumber());

		gender = myCarModel.getGender();
		// A gender other than 1 or 0 leaves both buttons as the layout set them.
		if (gender == 1) {
			mManRBtn.setChecked(true);
			mWomenRBtn.setChecked(false);
		} else if (gender == 0) {
			mWomenRBtn.setChecked(true);
			mManRBtn.setChecked(false);
		}
		// 特卖和我的车入口保留传入的城市，其余入口优先使用保存的城市
		if(mFrom == FROM_CAR_REDUCE_DETAIL || mFrom == FROM_CAR_REDUCE_LIST || mFrom == FROM_MY_CAR){
			//do nothing
		}else{
			mCity = TextUtils.isEmpty(myCarModel.getCityName()) ? mCity : myCarModel.getCityName();
		}
		mCityTextView.setText(mCity);

		// The loading view is shown before loadData; special-sale entries hide it again at once
		// because they fetch nothing.
		showLoadingView();
		loadData();
	}

	@Override
	protected void getIntentData() {
		// Missing extras stay null, except mFrom, which defaults to FROM_CAR_DETAIL_SELECT_CAR.
		picUrl = getIntent().getStringExtra(CAR_PIC_URL);
		mCarType = getIntent().getStringExtra(CAR_TYPE);
		mCarName = getIntent().getStringExtra(CAR_NAME);
		mCarId = getIntent().getStringExtra(CAR_ID);
		mCity = getIntent().getStringExtra(CAR_CITY);
		price = getIntent().getStringExtra(CAR_PRICE);
		mPageEnter = getIntent().getStringExtra("pageEnter");
		mFrom = getIntent().getIntExtra(CAR_FROM, FROM_CAR_DETAIL_SELECT_CAR);
	}

	/**
	 * Adds IDs to disIdArray without clearing it; blank pieces are skipped and repeats collapse,
	 * e.g. "5,,7,5" adds 5 and 7. Null or empty input adds nothing.
	 */
	private void getDisIds(String disString) {
		if (!TextUtils.isEmpty(disString)) {
			if (disString.contains(",")) {
				String[] ids = disString.split(",");
				for (int i = 0; i < ids.length; i++) {
					if(!TextUtils.isEmpty(ids[i])){
						disIdArray.put(ids[i], ids[i]);
					}
				}
			} else {
				disIdArray.put(disString, disString);
			}
		}
	}

	/**
	 * Runs the distributor fetch on a new thread; its result comes back through
	 * onTaskRunSuccessful or onTaskRunError with tag GET_DIS. mNetTask then points at this latest
	 * task.
	 */
	private void loadData() {
		if (mFrom == FROM_CAR_REDUCE_DETAIL || mFrom == FROM_CAR_REDUCE_LIST) {
			hideLoadingView();
		} else {
			GetDistributorsNetEngine engine = new GetDistributorsNetEngine(mCarId, mCity, mPageEnter);
			mNetTask = new NetTask(this, engine, GET_DIS);
			mNetTask.setListener(this);
			new Thread(mNetTask).start();
		}

	}

	private void showLoadingView() {
		mLoadingView.setBackgroundColor(getResources().getColor(R.color.transparent));
		mLoadingView.showLargeWaitting();
	}

	private void initWaitView(View v) {
		// Passes this activity as the reload delegate, so a retry from the loading view calls
		// reloadData.
		mLoadingView = new LoadingView(this, v, this);
	}

	@Override
	protected void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.list_view);

		mHeaderView = View.inflate(QuotesAskPriceActivity.this, R.layout.view_distributor_header, null);
		mEmptyView = View.inflate(QuotesAskPriceActivity.this, R.layout.view_ask_price_dis_empty, null);
		mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty);

		mAdapter = new AskPriceAdapter(this, mList);

		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mCarNameTextView = (TextView) mHeaderView.findViewById(R.id.tv_name);
		mCarTypeTextView = (TextView) mHeaderView.findViewById(R.id.tv_type);
		mCarPic = (ImageView) mHeaderView.findViewById(R.id.iv_car_pic);
		mCityTextView = (TextView) mHeaderView.findViewById(R.id.tv_city);

		nameEditText = (CommentEditText) mHeaderView.findViewById(R.id.editTextTrueName);
		phoneCommentEditText = (CommentEditText) mHeaderView.findViewById(R.id.editTextPhoneNumber);

		mManRBtn = (RadioButton) mHeaderView.findViewById(R.id.rb_man);
		mWomenRBtn = (RadioButton) mHeaderView.findViewById(R.id.rb_women);

		mManRBtn.setOnClickListener(this);
		mWomenRBtn.setOnClickListener(this);

		mHeaderView.findViewById(R.id.ll_man).setOnClickListener(this);
		mHeaderView.findViewById(R.id.ll_women).setOnClickListener(this);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (view.getVisibility() != View.GONE) {
					if (view instanceof PinnedHeaderListView) {
						((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
					}
				}
			}

		});

		mSubmitTextView = (TextView) findViewById(R.id.bt_submit);

		// initFirstData runs last because it writes to the views looked up above and shows
		// mLoadingView.
		initWaitView(getRootView());
		initFirstData();
	}

	private void initSuccessfulView() {
		mSuccessfulView = View.inflate(QuotesAskPriceActivity.this, R.layout.view_ask_price_successful, null);
	}

	@Override
	protected void onDestroy() {
	    // Only a task that is still running is canceled; a finished one is left as it is.
	    if (mNetTask != null && mNetTask.isTaskRunning()) {
	        // cancel previous task
	        mNetTask.cancel();
	        mNetTask = null;
	    }
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	public void onBackClick() {
		// Saves the car to the local list on leaving, unless a commit already happened or the
		// entry is My Car. A carId that will not parse stays 0.
		if (commitState != 1 && mFrom != FROM_MY_CAR) {
			int carId = 0;
			try {
				carId = Integer.parseInt(mCarId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Keeps the distributor IDs already stored for this car and city, or null when none is
			// stored, so leaving does not add the unsubmitted picks.
			QuotesMyCarModel mcm = QuotesMyCarDatabase.newInstance(QuotesAskPriceActivity.this).isExist(carId, mCity);
			String distri = null;
			if(mcm != null) {
				distri = mcm.getDistributorIds();
			}
			myCarModel.setDistributorIds(distri);
			myCarModel.setCityName(mCity);
			myCarModel.setCsId(carId);
			myCarModel.setCsName(mCarName);
			myCarModel.setType(mCarType);
			myCarModel.setCsPic(picUrl);
			myCarModel.setGender(gender);
			// A price text containing "价" is not a number and is stored as "0.00".
			if (price.contains("价")) {
				price = "0.00";
			}
			myCarModel.setCurrentPrice(price);
			myCarModel.insertCar(QuotesAskPriceActivity.this);

			commitState = 1;
		}

		finish();
	}

	@Override
	public void reloadData() {
		loadData();
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		if (tag == GET_DIS) {
			DistributorsResultData resultData = (DistributorsResultData) engine.getResultData();
			if (resultData != null && resultData.getErrorCode() == 0) {
				List<DistributorsModel> newList = resultData.getResultList();
				if (newList != null) {
					hideLoadingView();

					if (newList.size() == 0) {
						showEmptyView();
					} else {
						// Counts chosen rows: earlier IDs are marked selected and chosen, and
						// further type-0 rows are pre-chosen while the count is under 3. E.g.
						// A(earlier), B, C, D of type 0 in that order gives A, B and C chosen and
						// D not. Every earlier ID is chosen wherever it comes, so the count can
						// pass 3.
						int count = 0;
						for (int i = 0; i < newList.size(); i++) {
							DistributorsModel model = newList.get(i);
							//经销商id为空的筛选掉。 站位分组信息
							if(!TextUtils.isEmpty(model.getDistributorId())){
								if(disIdArray.containsKey(model.getDistributorId())) {
									model.setSelected(true);
									model.setChoose(true);
									disIds.put(model.getDistributorId(), model.getDistributorId());
									count ++;
								} else if(model.getType() == 0 && count < 3) {
									model.setChoose(true);
									count ++;
									if(!disIdArray.containsKey(model.getDistributorId())) {
										disIds.put(model.getDistributorId(), model.getDistributorId());
									}
								}
							}
						}
						// 复用list 由于存在历史数据，所以要数据要清除，否则会有数据重复
						mList.clear();
						//从我的车进来
						if (mFrom == FROM_MY_CAR) {
							// Only the My Car entry gets the grouped list with section rows and a
							// visible distributor type.
							mList.addAll(transformList(newList));
							mAdapter.setShowDisType(true);
						} else {
							mList.addAll(newList);
							mAdapter.setShowDisType(false);
						}
						removeEmptyView();
						updateAdapter();
						// The pinned section header is set only after data arrives, so an empty or
						// failed load never shows one.
						mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.car_list_section, mListView, false));
					}
				} else {
					hideLoadingView();
					showEmptyView();
				}
			} else {
				showErrorView();
			}
		} else {
			// 询价
			AskPriceResultData resultData = (AskPriceResultData) engine.getResultData();
			// Closes the dialog opened by initAskPriceEngine before either outcome is shown.
			mProgressDialog.dismiss();
			if (resultData != null && resultData.getErrorCode() == 0) {
				activityModel = resultData.getActivityModel();
				if(mSuccessfulView == null) initSuccessfulView();
				if (activityModel != null) {
					mSuccessfulView.findViewById(R.id.btn_ad).setVisibility(View.VISIBLE);
					((TextView) mSuccessfulView.findViewById(R.id.btn_ad)).setText(activityModel.getTitle());
				} else {
					mSuccessfulView.findViewById(R.id.btn_ad).setVisibility(View.GONE);
				}
				// On success, the form fields and the submit button are hidden, the result view is
				// added as an extra header and the list is emptied. insertCar then stores the
				// model that submitOrder built.
				mHeaderView.findViewById(R.id.layout_info).setVisibility(View.GONE);
				mSubmitTextView.setVisibility(View.GONE);
				mListView.addHeaderView(mSuccessfulView);
				mList.clear();
				updateAdapter();
				myCarModel.insertCar(QuotesAskPriceActivity.this);
				commitState = 1;
				umEvent(mFrom, Integer.valueOf(applyType));
			} else {
				// The server's own error text is preferred over the generic failure string when it
				// is present.
				String errorTip = getResources().getString(R.string.submit_ask_price_failure);
				if (resultData != null && !TextUtils.isEmpty(resultData.getErrorTip())) {
					errorTip = resultData.getErrorTip();
				}
				submitInfoFail(errorTip);

			}
		}
	}
	
	private void umEvent(int from, int type){
		umEvent(from, type, "咨询成功");
	}
	
	private void umEvent(int from, int type, String other){
	}

	/**
	 * Keeps only type-0 rows, puts selected ones under an "already asked" section and the rest
	 * under "not asked". Each section opens with a type-1 row whose belongTo is its own index, and
	 * its children carry that index. E.g. selected A and unselected B, C give [H(0), A(0), H(2),
	 * B(2), C(2)].
	 */
	private List<DistributorsModel> transformList(List<DistributorsModel> list) {
		List<DistributorsModel> newList = new ArrayList<DistributorsModel>();
		// 已经询问过经销商
		List<DistributorsModel> aleadyAskList = new ArrayList<DistributorsModel>();
		// 未询问过
		List<DistributorsModel> unAskList = new ArrayList<DistributorsModel>();

		for (DistributorsModel model : list) {
			if (model.getType() == 0) {
				if (model.isSelected()) {
					aleadyAskList.add(model);
				} else {
					unAskList.add(model);
				}
			}
		}

		// 已询价
		if (aleadyAskList.size() > 0) {
			int belongTo = newList.size();
			newList.add(createDistributorsModeParentType(belongTo, getResources().getString(R.string.aleady_ask_dis)));
			for (DistributorsModel model : aleadyAskList) {
				model.setBelongTo(belongTo);
				model.setType(0);
				newList.add(model);
			}
		}
		// 未询问过经销商
		if (unAskList.size() > 0) {
			int belongTo = newList.size();
			newList.add(createDistributorsModeParentType(belongTo, getResources().getString(R.string.un_ask_dis)));
			for (int i = 0; i < unAskList.size(); i++) {
				DistributorsModel model = unAskList.get(i);
				model.setBelongTo(belongTo);
				model.setType(0);
				newList.add(model);
			}
		}
		return newList;
	}

	/**
	 * Builds the type-1 section row used by transformList; it has a name but no distributor ID.
	 */
	private DistributorsModel createDistributorsModeParentType(int belongTo, String name) {
		DistributorsModel distributorsModel = new DistributorsModel();
		distributorsModel.setType(1);
		distributorsModel.setBelongTo(belongTo);
		distributorsModel.setName(name);
		return distributorsModel;
	}

	private void updateAdapter() {
		// The header count goes to the adapter first, because the headers change with the empty
		// and result views. The adapter is then set again on the list.
		mAdapter.setHeaderCount(mListView.getHeaderViewsCount());
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);
	}

	private void removeEmptyView() {
		if (mHasAddEmptyView) {
			mListView.removeHeaderView(mEmptyView);
			mHasAddEmptyView = false;
		}
	}

	/**
	 * Detaches the adapter, re-adds the empty view as the last header and empties the list, so a
	 * later load starts from no rows.
	 */
	private void showEmptyView() {
		if (mHasAddEmptyView) {
			mListView.removeHeaderView(mEmptyView);
		}
		mHasAddEmptyView = true;
		mListView.setAdapter(null);
		mListView.addHeaderView(mEmptyView);
		mEmptyTextView.setText(R.string.has_no_dis);
		// 复用list 所以要对list做清空操作
		mList.clear();
		updateAdapter();
	}

	private void hideLoadingView() {
		mLoadingView.hideLoadingView();
	}

	/**
	 * The message tells an offline device apart from a failed load.
	 */
	private void showErrorView() {

		mLoadingView.hideLoadingView();
		showEmptyView();

		String tipString = null;
		if (!NetTools.isNetworkAvailable(this)) {
			tipString = getResources().getString(R.string.net_err_load_failed);
		} else {
			tipString = getResources().getString(R.string.load_failed);
		}
		mEmptyTextView.setText(tipString);
	}

	/**
	 * When the device is offline, the network message replaces the message passed in.
	 */
	private void submitInfoFail(String failInfo) {

		String tipString = null;
		if (!NetTools.isNetworkAvailable(this)) {
			tipString = getResources().getString(R.string.net_err_load_failed);
		} else {
			tipString = failInfo;
		}
		Toast.makeText(this, tipString, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTaskRunError(int tag) {
		// Errors are split by tag just as in onTaskRunSuccessful; a failed submit must also
		// dismiss the progress dialog.
		if (tag == GET_DIS) {
			showErrorView();
		} else {
			mProgressDialog.dismiss();
			submitInfoFail(getResources().getString(R.string.submit_ask_price_failure));
		}
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	/**
	 * disId may hold several IDs joined by commas; getDisIds splits them when the screen opens.
	 */
	public static void gotoAskPriceActivityWithDistributor(Context activity, String carId, String cityName, String carName, String carType,
			String carPic, String disId, String currentPrice, int from, String pageEnter, String applyType) {
		Intent intent = new Intent();
		intent.setClass(activity, QuotesAskPriceActivity.class);
		intent.putExtra(CAR_CITY, cityName);
		intent.putExtra(CAR_ID, carId);
		intent.putExtra(CAR_NAME, carName);
		intent.putExtra(CAR_PIC_URL, carPic);
		intent.putExtra(CAR_TYPE, carType);
		intent.putExtra(CAR_DIS_ID, disId);
		intent.putExtra(CAR_FROM, from);
		intent.putExtra(CAR_PRICE, currentPrice);
		intent.putExtra("pageEnter", pageEnter);
		intent.putExtra(APPLY_TYPE, applyType);
		activity.startActivity(intent);
	}
	
	/**
	 * Same as the method above but without distributor IDs, so only a saved car can supply earlier
	 * IDs.
	 */
	public static void gotoAskPriceActivity(Context activity, String carId, String cityName, String carName, String carType, String carPic, String currentPrice, int from, String pageEnter, String applyType) {
		Intent intent = new Intent();
		intent.setClass(activity, QuotesAskPriceActivity.class);
		intent.putExtra(CAR_CITY, cityName);
		intent.putExtra(CAR_ID, carId);
		intent.putExtra(CAR_NAME, carName);
		intent.putExtra(CAR_PIC_URL, carPic);
		intent.putExtra(CAR_TYPE, carType);
		intent.putExtra(CAR_FROM, from);
		intent.putExtra(CAR_PRICE, currentPrice);
		intent.putExtra("pageEnter", pageEnter);
		intent.putExtra(APPLY_TYPE, applyType);
		activity.startActivity(intent);
	}

	public void selectCity(View v) {
		// The chosen city comes back through onActivityResult with
		// VAOCityChooseActivity.REQUEST_CODE.
		Intent intent = new Intent(this, VAOCityChooseActivity.class);
		intent.putExtra("from", VAOCityChooseActivity.FROM_CAR_QUOTES);
		intent.putExtra("pageEnter", mPageEnter);
		startActivityForResult(intent, VAOCityChooseActivity.REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == VAOCityChooseActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			CityRule cityRule = (CityRule) data.getExtras().getSerializable("city");
			// A city with an empty name falls back to "北京". The choice is saved to preferences,
			// shown in the header and used to reload the list.
			mCity = TextUtils.isEmpty(cityRule.getName()) ? "北京" : cityRule.getName();
			PrefTools.updateAskUserCity(this, mCity);
			mCityTextView.setText(mCity);
			removeEmptyView();
			showLoadingView();
			reloadData();
			// Picks made for the previous city are dropped; the GET_DIS result fills disIds again
			// for the new list.
			disIds.clear();
		}
	}

	public void submitOrder(View v) {
		// The checks run in order: a list or a special-sale entry, at least one pick, a Chinese
		// name, then a mobile number. The first check that fails shows its toast and stops the
		// submit.
		if (mFrom == FROM_CAR_REDUCE_DETAIL || mFrom == FROM_CAR_REDUCE_LIST || (mList != null && mList.size() != 0)) {
			if (disIds.size() != 0) {
				String name = nameEditText.getEditableText().toString();
				if (!TextUtils.isEmpty(name) && StringUtil.isChines(name)) {
					String phoneNumber = phoneCommentEditText.getEditableText().toString();
					if (!TextUtils.isEmpty(phoneNumber) && StringUtil.isMobile(phoneNumber)) {
						// buildDistributorIds must run before insertCar, which reads mDistributorIds.
						// saveInfo runs after insertCar so the saved preferences hold the new name
						// and phone.
						buildDistributorIds();
						insertCar(name, phoneNumber);
						saveInfo();
						initAskPriceEngine();
					} else {
						Toast.makeText(this, getResources().getString(R.string.agency_phonenumber_tip), Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, getResources().getString(R.string.agency_turename_tip), Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, getResources().getString(R.string.not_select_dis), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.has_no_dis), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only fills myCarModel; the database write waits for a successful submit. mCarId must parse
	 * as an int here.
	 */
	private void insertCar(String name, String phoneNumber) {
		myCarModel.setName(name);
		myCarModel.setPhoneNumber(phoneNumber);

		myCarModel.setCityName(mCity);
		myCarModel.setCsId(Integer.parseInt(mCarId));
		myCarModel.setDistributorIds(mDistributorIds.toString());
		myCarModel.setCsName(mCarName);
		myCarModel.setType(mCarType);
		myCarModel.setCsPic(picUrl);
		myCarModel.setGender(gender);
		if (price.contains("价")) {
			price = "0.00";
		}
		myCarModel.setCurrentPrice(price);
	}

	/**
	 * Writes the earlier IDs first, then each new pick not already among them, each followed by a
	 * comma. E.g. disIdArray {5} and disIds {5, 7} give "5,7," and disIdArray becomes {5, 7}. The
	 * order within each map follows HashMap iteration, not the order of clicks.
	 */
	private void buildDistributorIds() {
		// 重新提交时从头拼接，避免重复的经销商Id
		mDistributorIds.setLength(0);
		Iterator<String> iterator = disIdArray.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			mDistributorIds.append(disIdArray.get(key)).append(",");
		}
		
		iterator = disIds.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if(!disIdArray.containsKey(key)){
				mDistributorIds.append(disIds.get(key)).append(",");
				disIdArray.put(key, disIds.get(key));
			}
		}
	}

	/**
	 * Shows the progress dialog before starting the task; both task callbacks dismiss it.
	 */
	private void initAskPriceEngine() {
		showProgress(null, "正在提交信息...");
		SubmitAskPriceInfoNetEngine engine = new SubmitAskPriceInfoNetEngine(myCarModel, mPageEnter);
		mNetTask = new NetTask(this, engine, ASK_PRICE);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
	}

	/**
	 * The dialog is created once; later calls show the same dialog again and ignore the new title
	 * and message.
	 */
	private void showProgress(CharSequence title, CharSequence message) {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.showProgress(this, title, message, false, true);
		} else {
			mProgressDialog.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes away the header rows so the position indexes mList. Index 0 is never toggled; in
		// the grouped list it is the first section row.
		if (mListView.getHeaderViewsCount() != 0)
			position = position - mListView.getHeaderViewsCount();
		if (position > 0) {
			DistributorsModel model = mList.get(position);
			if (model != null) {
				// Selected and chosen flip together, and disIds follows the chosen flag, so a
				// second tap removes the pick.
				model.setSelected(!model.isSelected());
				model.setChoose(!model.isChoose());
				if (model.isChoose()) {
					if (!disIds.containsKey(model.getDistributorId())) {
						disIds.put(model.getDistributorId(), model.getDistributorId());
					}
				} else {
					disIds.remove(model.getDistributorId());
				}
				updateAdapter();
			}
		}
	}

	private void saveInfo() {
		PrefTools.saveAskUserInfo(this, myCarModel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_man:
		case R.id.rb_man:
			gender = 1;
			mWomenRBtn.setChecked(false);
			mManRBtn.setChecked(true);
			break;

		case R.id.ll_women:
		case R.id.rb_women:
			gender = 0;
			mManRBtn.setChecked(false);
			mWomenRBtn.setChecked(true);
			break;

		default:
			break;
		}
	}

	public void clickAd(View v) {
		// Opens the link of the advertisement returned by the last successful submit, and only
		// when that link is not empty.
		if (activityModel != null && !TextUtils.isEmpty(activityModel.getLinkUrl())) {
			ActivityUtil.gotoActivitys(this, activityModel.getLinkUrl(), null);
		}
	}
}
