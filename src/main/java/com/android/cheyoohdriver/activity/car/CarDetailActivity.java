/*
 * Shows one car model's detail page: a header with picture, names and picture count, an optional
 * loan button, a row of years and a pinned-header list of the styles for the selected year. The
 * intent supplies the model id, title, entry flag and source; the page then requests the detail
 * through CarDetailNetEngine and fills every part from the returned CarDetailModel, which later
 * year taps and clicks read again. Tapping a style opens the ask-price page. Tapping the picture
 * opens CarImagesActivity, passing along the ask-price data built from the first year's second
 * style. A guide overlay appears on the first successful load only.
 */
package com.android.cheyoohdriver.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.car.CarDetailListAdapter;
import com.android.cheyoohdriver.adapter.car.CarYearAdapter;
import com.android.cheyoohdriver.model.car.AskCarPriceInfoModel;
import com.android.cheyoohdriver.model.car.CarDetailModel;
import com.android.cheyoohdriver.model.car.CarStyleModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarDetailNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarDetailResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ActivityUtil;
import com.android.cheyoohdriver.utils.CityDAO;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.android.cheyoohdriver.utils.PrefTools;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.car.HorizontalListView;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CarDetailActivity extends BaseActivity implements CarDetailListAdapter.OnCarSelectListener,NetTask.NetTaskListener,LoadingView.IReloadDataDelegate,View.OnClickListener {

    //跳转时传递到下一页的询价车型信息键值对
    public static final String ASK_PRICE_INFO_MODEL = "askPriceInfoModel";
    /**车型名称键值对  */
    public static final String CAR_NAME = "name";
    /**车型id键值对 */
    public static final String ID = "id";
    /**申请贷款点击 */
    private static final int UM_APPLY_LOAN = 1;
    /**查询车型图片点击 */
    private static final int UM_PICS = 2;

    /**车型图片 */
    private ImageView ivCar;
    /**车型名称 */
    private TextView tvName;
    /**车型类别 */
    private TextView tvCategory;
    /**车型级别 */
    private TextView tvLevel;
    /**环保标准 */
    private TextView tvEmission;
    /**图片数量 */
    private TextView tvPicCount;
    /**申请贷款按钮 */
    private Button btApplyLoan;
    /**车型名称 */
    private String mCarName;
    /**布局加载中 */
    private LoadingView mLoadingView;
    /**大车型id */
    private String mId;

    /**
     * Rebuilt on each year switch, so it always holds the styles of the selected year only.
     */
    private CarDetailListAdapter mCarListAdapter;
    private PinnedHeaderListView mCarListView;
    private ArrayList<String> mYears;
    private HorizontalListView mYearListView;
    private CarYearAdapter mYearAdpater;
    /**
     * Null until the first successful response; year taps and the loan button read it and assume a
     * load has finished.
     */
    private CarDetailModel mModel;
    private String mSelectCityName;
    /**
     * Sent to the detail request and forwarded to the ask-price page; getIntentData overwrites it
     * with the "pageEnter" extra, which is null when that extra is absent.
     */
    private String mPageEnter = "1";
    private String mLoanUrl;
    /**从哪进入询问底价页面 */
    private int mFrom = CarQuotesMainActivity.QUOTES_SELECT_CAR;
    /**询价所需车型信息 */
    private AskCarPriceInfoModel mAskPriceInfoModel;

    /**引导页资源id */
    private int mGuideResourceId = R.drawable.car_detail_guide;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected void getIntentData() {
        // Without extras every field keeps its default, so mId and mSelectCityName stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle !=null) {
            mId = bundle.getString(ID);
            mCarName = bundle.getString(CAR_NAME);
            mPageEnter = bundle.getString("pageEnter");
            //获取mFrom
            mFrom = bundle.getInt(CarQuotesMainActivity.FROM, CarQuotesMainActivity.QUOTES_SELECT_CAR);
            String[] cityDAOInfo = CityDAO.getCityInfo(this);
            String cityName = cityDAOInfo == null ? "" : CityDAO.getCityInfo(this)[0];
            // The first entry of the stored city info is the city name; a null array or empty name
            // falls back to a fixed default city.
            mSelectCityName = TextUtils.isEmpty(cityName) ? "北京" : cityName;
        }
    }

    @Override
    protected void initView() {
        // Views must exist and mLoadingView must be built before startNetData shows the loading
        // state and sends the request.
        initViews();
        initWaitView(findViewById(R.id.layout_activity_car_detail));
        startNetData();
    }

    @Override
    protected void initTitle() {
        TitleBarLayout titleLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleLayout.setTitleText(mCarName);
        titleLayout.showNavigation(false);
        titleLayout.setTitleBackListener(new TitleBarLayout.TitleBackListener() {
            @Override
            public void onBackClick() {
                CarDetailActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void startNetData() {
        // The result arrives in onTaskRunSuccessful, onTaskRunError or onTaskRunCanceled, since
        // this activity is passed as the listener.
        mLoadingView.showLoadingView();
        CarDetailNetEngine engine = new CarDetailNetEngine(mId, mPageEnter);
        ActivityUtil.requestData(this, engine, this);
    }

    private void initViews() {
        mYearListView = (HorizontalListView) findViewById(R.id.lv_years);
        mYearListView.setOnItemClickListener(onYearItemListener);

        mCarListView = (PinnedHeaderListView) findViewById(R.id.lv_cars);
        ivCar = (ImageView) findViewById(R.id.iv_car_pic);
        ivCar.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvEmission = (TextView) findViewById(R.id.tv_emission);
        tvPicCount = (TextView) findViewById(R.id.tv_pic_count);
        btApplyLoan = (Button) findViewById(R.id.bt_apply_loan);
        // Stays hidden until showApplyLoanView finds a loan URL in the response.
        btApplyLoan.setVisibility(View.GONE);
        btApplyLoan.setOnClickListener(this);
    }

    protected void initWaitView(View view) {
        mLoadingView = new LoadingView(this, view, this);
    }

    private AdapterView.OnItemClickListener onYearItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Years come from the loaded model, so the click position maps straight onto its year
            // list.
            String year = mModel.getYears().get(position);
            mYearAdpater.setSelectIndex(position);
            showCarList(year);
            if (mFrom == CarQuotesMainActivity.QUOTES_SELECT_CAR){
            }

        }
    };

    private void showCarInfo() {
        ImageLoader.getInstance().displayImage(mModel.getPicUrl(), ivCar, DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_car));
        tvName.setText(mModel.getName());
        tvCategory.setText(mModel.getCategory());
        tvLevel.setText(mModel.getLevel());
        tvEmission.setText(mModel.getEmission());
        tvPicCount.setText(mModel.getPicCount() + "张图片");
        if (!isValidPicNum()){
            tvPicCount.setVisibility(View.GONE);
        }

    }

    private void showApplyLoanView() {
        // Reset first so a reload whose response has no ad hides the loan row instead of keeping
        // an old URL.
        mLoanUrl = null;
        CarDetailModel.AdModel adModel = mModel.getAdModel();
        if (adModel !=null){
            mLoanUrl = adModel.getUrl();
        }

        if (TextUtils.isEmpty(mLoanUrl)){
            findViewById(R.id.rl_apply).setVisibility(View.GONE);
            // The guide drawable follows the layout: without the loan row the plain guide is used,
            // with it the variant drawn for the button.
            mGuideResourceId = R.drawable.car_detail_guide;
            return;
        }else {
            findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
            btApplyLoan.setVisibility(View.VISIBLE);
            btApplyLoan.setText(adModel.getName());
            mGuideResourceId = R.drawable.car_detail_has_btn_guide;
        }
    }

    private void showCarList(String year) {
        // A new adapter per call replaces the old list entirely; the style list for the year comes
        // from the model.
        mCarListAdapter = new CarDetailListAdapter(this, mModel.getCarListData(year), this);
        // Inflated against the list for layout params but not attached; the list draws it as the
        // pinned section header.
        mCarListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.car_list_section, mCarListView, false));
        mCarListView.setAdapter(mCarListAdapter);
        mCarListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped while the list is hidden by the error view.
                if (view.getVisibility() == View.GONE) return;
                if (view instanceof PinnedHeaderListView)
                    ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }
        });
        mCarListAdapter.notifyDataSetChanged();
    }

    private void showYearList() {
        mYearAdpater = new CarYearAdapter(this, mModel.getYears());
        mYearListView.setAdapter(mYearAdpater);
        mYearAdpater.notifyDataSetChanged();
    }

    private void showErrorView() {
        mCarListView.setVisibility(View.GONE);
        mLoadingView.showErrorView(null, -1);
    }


    @Override
    public void onCarSelect(CarStyleModel carStyleModel) {
        // The source code depends only on mFrom: QUOTES_SELECT_CAR maps to
        // FROM_CAR_DETAIL_SELECT_CAR and any other value to FROM_CAR_DETAIL_AUTO.
        QuotesAskPriceActivity.gotoAskPriceActivity(this, carStyleModel.getId(), mSelectCityName, mModel.getName(), carStyleModel.getName(), mModel.getPicUrl(), carStyleModel.getPrice(), mFrom == CarQuotesMainActivity.QUOTES_SELECT_CAR ? QuotesAskPriceActivity.FROM_CAR_DETAIL_SELECT_CAR : QuotesAskPriceActivity.FROM_CAR_DETAIL_AUTO, mPageEnter, carStyleModel.getApplyType());
    }


    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine baseNetEngine) {
        CarDetailResultData resultData = (CarDetailResultData) baseNetEngine.getResultData();
        // Error code 0 marks success; a null result or any other code shows the error view.
        if (resultData != null && resultData.getErrorCode() == 0) {
            mModel = resultData.getResultData();
            if (null != mModel) {
                // Loading is hidden, and the style list that an earlier error hid is shown again,
                // before content is filled. showApplyLoanView runs before showGuide so
                // mGuideResourceId matches the layout.
                mLoadingView.hideLoadingView();
                mCarListView.setVisibility(View.VISIBLE);
                showCarInfo();
                showApplyLoanView();
                mYears = mModel.getYears();
                // With no years the year row and style list are left unfilled, and
                // mAskPriceInfoModel keeps its previous value.
                if (null != mYears && mYears.size() > 0) {
                    showYearList();
                    // The first year is shown initially, matching the adapter's initial state
                    // until a year tap calls setSelectIndex.
                    showCarList(mYears.get(0));
                    ArrayList<CarStyleModel> listData = mModel.getCarListData(mYears.get(0));
                    // The second style of the first year is used; with one style or none, no
                    // ask-price info is built and the picture page gets null.
                    if (listData.size() >= 2) {
                        CarStyleModel carStyleModel = listData.get(1);
                        //构造询价所需的车型信息对象
                        if (carStyleModel != null) {
                            // Same fields as onCarSelect, but with the picture-page source codes,
                            // since this info travels through the picture screens.
                            mAskPriceInfoModel = new AskCarPriceInfoModel(carStyleModel.getId(), mSelectCityName, mModel.getName(), carStyleModel.getName(), mModel.getPicUrl(), carStyleModel.getPrice(), mFrom == CarQuotesMainActivity.QUOTES_SELECT_CAR ? QuotesAskPriceActivity.FROM_CAR_PICS_SELECT_CAR : QuotesAskPriceActivity.FROM_CAR_PICS_AUTO, mPageEnter);
                        }
                    }
                }
                // The flag is cleared before the guide is shown, so the guide is attempted once
                // even if showGuide finds no FrameLayout parent.
                if(PrefTools.isFitstEnter(this, "carDetail")){
                    PrefTools.setFirstEnter(this, "carDetail", false);
                    showGuide();
                }
            }else {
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

    @Override
    public void onTaskRunCanceled(int tag) {
    }

    //重新加载数据
    @Override
    public void reloadData() {
        startNetData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_car_pic:
                // umEvent has an empty body, so this call records nothing.
                umEvent(UM_PICS);
                //如果图片个数不为0
                if (isValidPicNum()) {
                    Intent intent = new Intent(this, CarImagesActivity.class);
                    intent.putExtra(ID, mId);
                    intent.putExtra(ASK_PRICE_INFO_MODEL, mAskPriceInfoModel);
                    intent.putExtra(CarQuotesMainActivity.FROM, mFrom);
                    startActivity(intent);
                }
                break;
            case R.id.bt_apply_loan:
                umEvent(UM_APPLY_LOAN);
                //进入申请贷款
                if (mModel.getAdModel()!=null && !TextUtils.isEmpty(mModel.getAdModel().getUrl())) {
                    String loanUrl = mModel.getAdModel().getUrl();
                    ActivityUtil.gotoActivitys(this, loanUrl, null);
                }
                break;
        }
    }

    private void umEvent(int type) {
    }

    /**
     * Parses the model's count string: "12" gives true, while "0", "abc" or null give false,
     * because Integer.parseInt throws NumberFormatException on null too; a null model also gives
     * false.
     */
    private boolean isValidPicNum(){
        int picCount = 0;
        if (mModel!=null) {
            String strPicCount = mModel.getPicCount();
            try {
                picCount = Integer.parseInt(strPicCount);
            }catch (NumberFormatException e){
                picCount = 0;
            }

        }
        return picCount != 0;
    }

    private void showGuide() {
        View rootView = getWindow().getDecorView().findViewById(R.id.layout_activity_car_detail);
        ViewParent parent = rootView.getParent();
        // The guide is added only when the layout root sits directly in a FrameLayout, so the
        // overlay can stack above it.
        if (parent instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) parent;
            View coverView = new View(this);
            // mGuideResourceId was set by showApplyLoanView earlier in the same success path.
            coverView.setBackgroundResource(mGuideResourceId);
            frameLayout.addView(coverView);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay removes it; it is not shown again because the
                    // first-enter flag is already cleared.
                    frameLayout.removeView(v);
                }
            });
        }
    }
}
