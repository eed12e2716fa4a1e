/*
 * Shows the detail page of one discounted car series. Series id, city and a page-entry tag come
 * from the intent, and initTitle starts the request on a separate thread through a NetTask. The
 * NetTaskListener callbacks then choose between content, empty and error states. A successful
 * response fills the header views, keeps the shop coordinates and address for the map screen, and
 * adds one row per price zone. Clicks on the ad, the ask-price button, the shop address and the
 * zone rows open other screens using that stored response. Any request still running is cancelled
 * on back press and in onDestroy.
 */
package com.android.cheyoohdriver.activity.car;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cheyoohdriver.inteface.IReducePriceViewClickListener;
import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.android.cheyoohdriver.model.car.CarReducePriceDetailModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarReducePriceDetailNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.CarReducePriceDetailResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ActivityUtil;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.android.cheyoohdriver.view.car.ReducePriceMiddleModleViewFactoty;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 特价车详情
 */
public class PriceReduceDetailActivity extends BaseActivity implements View.OnClickListener, LoadingView.IReloadDataDelegate, NetTask.NetTaskListener,
        IReducePriceViewClickListener {
    /**
     * Intent extra keys under which callers put the series id and city name as strings.
     */
    public static final String SERIES_ID = "seriesId";
    public static final String CITY = "city";
    private NetTask mNetTask;
    private String mSeriesId;
    private TextView mTyepName;
    private TextView mNewPriceTextView;
    private TextView mOriginalPrice;
    private TextView mReducePrice;
    private TextView mRangeTextView;
    private TextView mLastDayTextView;
    private ImageView mCarPic;
    private TextView mADTextView;
    private TextView mAskPriceTextView;
    private LinearLayout mContainerLayout;
    /**
     * Last parsed response; null until onTaskRunSuccessful receives a non-null model, and read by
     * the click handlers afterwards.
     */
    private CarReducePriceDetailModel model;
    private List<CarPriceZoneModel> carPriceZoneModels;
    private TextView mActivityDate;
    private TextView mShopAddressTextView;
    private TextView mShopNameTextView;
    /**
     * Shop coordinates and address copied from the response in initData, as raw strings, only to
     * be forwarded to QuoteMapActivity.
     */
    private String lat;
    private String lng;
    private String shopAddress;
    private ScrollView mScrollView;
    private LoadingView mLoadingView;
    private String mCityName;
    /**
     * Starts as an empty string, but getIntentData overwrites it with the "pageEnter" extra, which
     * is null when the extra is absent; it goes into the request and into both ask-price launches.
     */
    private String mPageEnter = "";

    @Override
    protected void getIntentData() {
        mSeriesId = getIntent().getStringExtra(SERIES_ID);
        mCityName = getIntent().getStringExtra(CITY);
        mPageEnter = getIntent().getStringExtra("pageEnter");
    }

    @Override
    protected void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView1);
        mTyepName = (TextView) findViewById(R.id.tv_type_name);
        mNewPriceTextView = (TextView) findViewById(R.id.tv_new_price);
        mOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        mReducePrice = (TextView) findViewById(R.id.tv_reduce);
        mRangeTextView = (TextView) findViewById(R.id.tv_range);
        mLastDayTextView = (TextView) findViewById(R.id.tv_last_day);
        mCarPic = (ImageView) findViewById(R.id.iv_car_pic);
        mADTextView = (TextView) findViewById(R.id.tv_ad);
        mAskPriceTextView = (TextView) findViewById(R.id.tv_car_ask_price);
        mContainerLayout = (LinearLayout) findViewById(R.id.layout_container);

        // Ad text, ask-price button and shop address all route to onClick, which dispatches on the
        // view id.
        mADTextView.setOnClickListener(this);
        mAskPriceTextView.setOnClickListener(this);

        mActivityDate = (TextView) findViewById(R.id.tv_activity_date);
        mShopAddressTextView = (TextView) findViewById(R.id.tv_shop_location);
        mShopNameTextView = (TextView) findViewById(R.id.tv_shop_name);
        mShopAddressTextView.setOnClickListener(this);

        // 给原价中间加杠
         mOriginalPrice.setPaintFlags(mOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_price_reduce_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onFinish can run here after onBackPressed already ran it, which is harmless because it
        // nulls mNetTask after cancelling.
        onFinish();
    }

    @Override
    protected void initTitle() {
        TitleBarLayout mTitleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        mTitleBarLayout.setTitleText(R.string.reduce_preice_detail);
        mTitleBarLayout.showNavigation(false);
        mTitleBarLayout.setTitleBackListener(new TitleBarLayout.TitleBackListener() {
            @Override
            public void onBackClick() {
                PriceReduceDetailActivity.this.onBackPressed();
            }
        });
        // The loading view has to exist before showLoadingView, which calls into it and also hides
        // mScrollView, so the views from initView must already be bound when this runs.
        initWaitView(getRootView());
        showLoadingView();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Cancels the request before the activity goes away.
        onFinish();
        super.onBackPressed();
    }

    private void onFinish() {
        // The null check and reset make this safe to call any number of times.
        if (mNetTask != null) {
            mNetTask.cancel();
            mNetTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ad:
                // Navigates only when the response carried an ad with a non-empty URL; otherwise
                // the tap does nothing.
                if (model.getAdModel() != null && !TextUtils.isEmpty(model.getAdModel().getUrl())) {
                    ActivityUtil.gotoActivitys(this, model.getAdModel().getUrl(), null);
                }
                break;
            case R.id.tv_car_ask_price:
                // Asks for a price on the series shown on this page. This path passes
                // FROM_CAR_REDUCE_DETAIL, while the zone-row handler passes FROM_CAR_REDUCE_DETAIL_ITEM.
                QuotesAskPriceActivity.gotoAskPriceActivityWithDistributor(this, model.getSeriesId(), mCityName, model.getCsName(), model.getType(),
                        model.getCsPic(), model.getDealerId(), model.getNewPrice(),
                        QuotesAskPriceActivity.FROM_CAR_REDUCE_DETAIL,
                        mPageEnter, "");
                break;
            case R.id.tv_shop_location:
                // Passes the shop location from the last response; QuoteMapActivity draws no
                // marker unless both strings parse to positive numbers.
                Intent mapIntent = new Intent(this, QuoteMapActivity.class);
                mapIntent.putExtra(QuoteMapActivity.LAT, lat);
                mapIntent.putExtra(QuoteMapActivity.LNG, lng);
                mapIntent.putExtra(QuoteMapActivity.ADDRESS, shopAddress);
                startActivity(mapIntent);
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // 构建网络请求
        CarReducePriceDetailNetEngine engine = new CarReducePriceDetailNetEngine(mSeriesId, mPageEnter);

        // Tag 0 is passed but none of the callbacks here look at it.
        mNetTask = new NetTask(this, engine, 0);
        mNetTask.setListener(this);
        // Each call creates a new task on a new thread and replaces mNetTask, so only the latest
        // request can be cancelled by onFinish.
        new Thread(mNetTask).start();
    }

    private void initWaitView(View v) {
        mLoadingView = new LoadingView(this, v, this);
    }

    @Override
    public void reloadData() {
        loadData();
    }

    /**
     * Each view-state helper pairs a scroll view visibility with a LoadingView state, so content
     * and placeholder are not shown together.
     */
    private void showLoadingView() {
        mLoadingView.showLoadingView();
        mScrollView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mScrollView.setVisibility(View.GONE);
        mLoadingView.showEmptyView(getResources().getString(R.string.car_auto_select_empty), R.drawable.no_order);
    }

    private void showScrollView() {
        mScrollView.setVisibility(View.VISIBLE);
        mLoadingView.hideLoadingView();
    }

    private void showErrorView() {
        mScrollView.setVisibility(View.GONE);
        mLoadingView.showErrorView(null, -1);
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        CarReducePriceDetailResultData resultData = (CarReducePriceDetailResultData) engine.getResultData();
        // Three outcomes: error code 0 with a model shows content; code 0 with a null model shows
        // the error view; a null result or any non-zero code shows the empty view.
        if (resultData != null && resultData.getErrorCode() == 0) {
            // 请求数据解析成功
            model = resultData.getCarReducePriceDetailModel();
            if (model != null) {
                showScrollView();
                initData(model);
            } else {
                showErrorView();
            }
        } else {
            // 请求数据解析失败
            showEmptyView();
        }
    }

    @Override
    public void onTaskRunError(int tag) {
        // 请求失败
        showErrorView();
    }

    @Override
    public void onTaskRunCanceled(int tag) {
    }

    private void initData(CarReducePriceDetailModel model) {
        lat = model.getLat();
        lng = model.getLng();
        shopAddress = model.getShopAddress();
        mTyepName.setText(model.getType());
        // Each price is formatted through the R.string.wan resource with the raw model value as
        // its argument.
        mNewPriceTextView.setText(getResources().getString(R.string.wan, model.getNewPrice()));
        mOriginalPrice.setText(getResources().getString(R.string.wan, model.getOriginalPrice()));
        mReducePrice.setText(getResources().getString(R.string.wan, model.getReduce()));
        mRangeTextView.setText(getResources().getString(R.string.sale, model.getRange()));
        mLastDayTextView.setText(model.getLastDay());
        // Only null is checked, so an empty picture string is still handed to ImageLoader, which
        // uses the default drawable from the options.
        if (model.getPic() != null) {
            ImageLoader.getInstance().displayImage(model.getPic(), mCarPic,
                    DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_image_rectangle_small));
        } else {
            mCarPic.setImageResource(R.drawable.default_image_rectangle_small);
        }
        // Activity date, shop name and address are set only when non-empty, so the layout's own
        // text stays otherwise.
        if (!TextUtils.isEmpty(model.getActivityDate())) {
            mActivityDate.setText(model.getActivityDate());
        }
        if (!TextUtils.isEmpty(model.getShopName())) {
            mShopNameTextView.setText(model.getShopName());
        }
        if (!TextUtils.isEmpty(model.getShopAddress())) {
            mShopAddressTextView.setText(model.getShopAddress());
        }

        // The ad line is hidden when the response has no ad model, which also keeps onClick's ad
        // branch unreachable from the UI.
        if (model.getAdModel() != null) {
            mADTextView.setVisibility(View.VISIBLE);
            mADTextView.setText(model.getAdModel().getName());
        } else {
            mADTextView.setVisibility(View.GONE);
        }

        carPriceZoneModels = model.getCarPriceZoneModels();
        if (carPriceZoneModels != null) {
            // One row per price zone, each built by its own factory with this activity as click
            // listener, so row taps arrive at onReducePriceViewClick.
            for (CarPriceZoneModel carPriceZoneModel : carPriceZoneModels) {
                ReducePriceMiddleModleViewFactoty factoty = new ReducePriceMiddleModleViewFactoty(this, PriceReduceDetailActivity.this.getLayoutInflater(), this);
                mContainerLayout.addView(factoty.createView());
                factoty.setCarPriceZoneModel(carPriceZoneModel);
            }
        }

    }

    @Override
    public void onReducePriceViewClick(CarPriceZoneModel clickModel) {
        // A null zone is ignored.
        if (clickModel != null) {
            // Uses the zone's car id and names; the zone's own id fills the argument that the
            // page-level ask-price call fills with the dealer id, and the source constant differs.
            QuotesAskPriceActivity.gotoAskPriceActivityWithDistributor(this,
                    clickModel.getCarId(), mCityName, clickModel.getCsName(),
                    clickModel.getTypeName(), clickModel.getCsPic(), clickModel.getId(),
                    clickModel.getNewPrice(), QuotesAskPriceActivity.FROM_CAR_REDUCE_DETAIL_ITEM,
                    mPageEnter, "");
        }
    }

    // 广告点击事件
    public void clickAd(View view) {
        // Same guard as the ad branch of onClick.
        if (model.getAdModel() != null && !TextUtils.isEmpty(model.getAdModel().getUrl())) {
            ActivityUtil.gotoActivitys(this, model.getAdModel().getUrl(), null);
        }
    }

}
