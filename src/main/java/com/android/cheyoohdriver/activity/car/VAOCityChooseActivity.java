/*
 * Shows a list of cities and a search box, and returns the city the user picks to the caller
 * through setResult. getIntentData reads the caller's default city and entry source. initView
 * binds the views and calls loadData, which picks a command and cache file from that source and
 * runs a NetTask on a new thread. Every task outcome (success, error or cancel) calls
 * reloadContent, which parses the cache file and fills the list and the search box. Only success
 * also starts location, whose result overwrites the list row at index 1; mIsDestroy stops late
 * callbacks from touching views.
 */
package com.android.cheyoohdriver.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.cheyoohdriver.adapter.car.VAOCityListAdapter;
import com.android.cheyoohdriver.adapter.car.VAOCitySearchWordsAdapter;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.model.car.CityRuleList;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.VAOCityNetEngine;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.AutoLocation;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.UITools;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.baidu.location.BDLocation;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VAOCityChooseActivity extends BaseActivity implements NetTask.NetTaskListener, AutoLocation.AutoLocationListener, TitleBarLayout.TitleBackListener, LoadingView.IReloadDataDelegate {
    private static final String TAG = "VAOCityChooseActivity";
    public static final String KEY_CITY = "city";
    public final static String FROM = "from";//用于记录从哪里进入的选城市界面
    /**
     * Entry sources for FROM; loadData treats FROM_CAR_QUOTES and FROM_LICENSE_CITY specially, and
     * every other value, including a missing extra, uses QUERY_CMD.
     */
    public final static int FROM_ADDCAR = 0;
    public final static int FROM_EDITCAR = 1;
    public final static int FROM_QUERY = 2;
    public static final int FROM_CAR_QUOTES = 3;
    public static final int FROM_LICENSE_CITY = 4;
    //车辆查询
    public static final String QUERY_CMD = "wz_city_list";
    //选城市
    public static final String CAR_CITY_CMD = "car_city";
    //驾照查询
    public static final String LICENSE_CITY_CMD = "driverLicense_city_list";

    /**
     * City codes written into the location row at index 1: AL_STATUS_NORMAL while a lookup is
     * pending, AL_STATUS_ERROR after it fails.
     */
    public static final String AL_STATUS_NORMAL = "-1";
    public static final String AL_STATUS_ERROR = "-2";
    private PinnedHeaderListView mListView;
    private VAOCityListAdapter mAdapter;
    private ArrayList<CityRule> mData = null;
    private AutoCompleteTextView mSearchWords = null;
    private String mDeafaultCity = null;
    private CityRuleList mCityRuleList;
    private NetTask mNetTask;
    private LoadingView mWaitView;
    private LinearLayout mContentLayout;
    private AutoLocation mAutoLocation;
    /**
     * True from startAutoLocation until onFinish or onError; while set, taps on list row 1 are
     * ignored.
     */
    private boolean mIsGettingPosition = false;
    private CityRule mSelectCity;
    private int mFrom;
    /**
     * Overwritten by loadData before the task starts, so reloadContent parses the file that
     * matches the command that was sent.
     */
    private String mCacheFilePath = CityRuleList.CACHE_QUERY_CITY_FILE;
    /**
     * Set at the end of onDestroy and checked by startAutoLocation, reloadContent and
     * onAutoLocationCompleted, so network or location callbacks that arrive after destruction do
     * nothing.
     */
    private boolean mIsDestroy = false;

    /**
     * Sent to the engine only for FROM_CAR_QUOTES; getIntentData replaces it with the "pageEnter"
     * extra, which is null if the caller did not supply it.
     */
    private String mPageEnter = "3";

    public static final int REQUEST_CODE = 1000;


    @Override
    protected int getLayoutResId() {
        return R.layout.vao_city_choose_layout;
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        mDeafaultCity = intent.getStringExtra(KEY_CITY);
        // A missing FROM extra defaults to FROM_ADDCAR, which loadData handles through the query
        // branch.
        mFrom = intent.getIntExtra(FROM, FROM_ADDCAR);
        if (mFrom == FROM_CAR_QUOTES) {
            mPageEnter = intent.getStringExtra("pageEnter");

        }
    }

    @Override
    protected void initView() {
        initViews();
        loadData();

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Sets mIsGettingPosition before the request so the placeholder row cannot be chosen until a
     * location callback clears the flag.
     */
    private void startAutoLocation() {
        if (mIsDestroy) {
            LogUtil.d(TAG, "destroyed");
        } else {
            mIsGettingPosition = true;
            mAutoLocation = new AutoLocation(this, this, "bd0911");
            mAutoLocation.requestLocation();
        }
    }

    private void initViews() {
        TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
        title.showNavigation(false);
        title.setTitleText(R.string.city_choose);
        title.setTitleBackListener(this);

        mContentLayout = (LinearLayout) findViewById(R.id.vao_city_choose_content_layout);
        mListView = (PinnedHeaderListView) findViewById(R.id.vao_city_choose_listview);
        mSearchWords = (AutoCompleteTextView) findViewById(R.id.vao_city_choose_search_edit);
        mWaitView = new LoadingView(this, getRootView(), this);

    }

    private void showWaitView() {
        mContentLayout.setVisibility(View.GONE);
        mWaitView.showLoadingView();
    }

    private void showContentView() {
        mContentLayout.setVisibility(View.VISIBLE);
        mWaitView.hideLoadingView();
    }

    /**
     * Fills the list and the search adapter from mData before showing them, so the content is
     * never visible while empty.
     */
    private void reloadViews() {
        reloadListView();
        reloadSearchWords();
        showContentView();
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener on a running task stops its completion from calling reloadContent
        // on this finished activity.
        if (mNetTask != null && mNetTask.isTaskRunning()) {
            mNetTask.setListener(null);
            mNetTask = null;
        }

        if (mAutoLocation != null) {
            mAutoLocation.stop();
        }

        super.onDestroy();
        // Set after super.onDestroy; any callback that runs later sees it and returns early.
        mIsDestroy = true;
    }

    /**
     * The loading view stays up until a task callback reaches reloadViews; the engine command and
     * cache path are chosen as a pair, and the task uses tag 0.
     */
    private void loadData() {
        showWaitView();
        VAOCityNetEngine engine = null;
        if (mFrom == FROM_CAR_QUOTES) {
            engine = new VAOCityNetEngine(this, CAR_CITY_CMD, mPageEnter);
            mCacheFilePath = CityRuleList.CACHE_CAR_CITY_FLLE;
        } else if (mFrom == FROM_LICENSE_CITY) {
            engine = new VAOCityNetEngine(this, LICENSE_CITY_CMD);
            mCacheFilePath = CityRuleList.CACHE_LICENSE_CITY_FLLE;
        } else {
            engine = new VAOCityNetEngine(this, QUERY_CMD);
            mCacheFilePath = CityRuleList.CACHE_QUERY_CITY_FILE;
        }
        mNetTask = new NetTask(this, engine, 0);
        mNetTask.setListener(this);
        new Thread(mNetTask).start();
    }

    private void reloadListView() {
        // Inflated against the list view for its layout params but not attached, because the
        // pinned header list draws it itself.
        mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.item_city_list_section, mListView, false));
        mAdapter = new VAOCityListAdapter(this, mData, new VAOCityListAdapter.AutoLocationCallback() {

            @Override
            public void doAutoLocation() {
                // The adapter's retry hook reuses the row at index 1 as the location row: it shows
                // the pending text with AL_STATUS_NORMAL, refreshes the list and then starts a new
                // lookup.
                CityRule cr = mData.get(1);
                cr.setName("正在定位城市...");
                cr.setCityCode(AL_STATUS_NORMAL);
                mAdapter.notifyDataSetChanged();
                startAutoLocation();
            }
        });

        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll moves the pinned section header to match the first visible item.
                if (view.getVisibility() != View.GONE && view instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row except row 1 during a pending lookup finishes with that CityRule; once
                // the lookup ends, row 1 returns whatever it now holds.
                if (!(mIsGettingPosition && position == 1)) {
                    mSelectCity = mData.get(position);
                    finishOnResult(mSelectCity);
                }
            }
        });

    }

    private void reloadSearchWords() {
        mSearchWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UITools.hideSoftInput(mSearchWords);
                mSearchWords.dismissDropDown();
                // The position refers to the adapter's filtered list, not mData, so the city is
                // read from getObjects.
                VAOCitySearchWordsAdapter adapter = (VAOCitySearchWordsAdapter) mSearchWords.getAdapter();
                ArrayList<CityRule> list = adapter.getObjects();
                mSelectCity = list.get(position);
                finishOnResult(mSelectCity);
            }
        });

        mSearchWords.setThreshold(1);// 定义输入一个字后出现下拉提示，默认是2个字母

        mSearchWords.setAdapter(new VAOCitySearchWordsAdapter(this, mData));

        // The hint shows the caller's current city when one was passed, and otherwise shows a
        // generic prompt.
        if (mDeafaultCity == null || mDeafaultCity.length() == 0) {
            mSearchWords.setHint(R.string.city_search_default_hint);
        } else {
            String tips = getResources().getString(R.string.current_city);
            mSearchWords.setHint(tips + mDeafaultCity);
        }
    }

    private void finishOnResult(CityRule city) {
        String event = null;
        //友盟统计
        MobclickAgent.onEvent(this, event, mDeafaultCity);
        // The chosen CityRule goes back under KEY_CITY as a Serializable extra with RESULT_OK, and
        // the activity then closes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CITY, city);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void reloadContent() {
        if (mIsDestroy)
            return;
        // If parsing fails, mData stays null and the loading view remains shown, because only
        // reloadViews calls showContentView.
        mCityRuleList = new CityRuleList(this, 1, mCacheFilePath);
        if (mCityRuleList.isParserSuccess()) {
            LogUtil.i(TAG, "load private data");
            mData = mCityRuleList.getRuleList();
            reloadViews();
        } else {
            Toast.makeText(this, "解析文件失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        LogUtil.i(TAG, "onTaskRunSuccessful");
        reloadContent();
        // Location starts only after a successful download, because it needs mData and the parsed
        // list to map the located city name to a CityRule.
        startAutoLocation();
    }

    @Override
    public void onTaskRunError(int tag) {
        LogUtil.i(TAG, "onTaskRunError");
        reloadContent();
    }

    @Override
    public void onTaskRunCanceled(int tag) {
        reloadContent();
    }

    private void onAutoLocationCompleted(CityRule rule) {
        // 城市列表解析失败时没有可更新的定位项
        if (mIsDestroy || mData == null)
            return;
        // Changes the existing row object in place instead of replacing it, so the adapter, which
        // holds the same list, picks up the change on notifyDataSetChanged.
        CityRule cr = mData.get(1);
        if (rule == null) {
            cr.setName("定位失败，请检查您的网络");
            cr.setCityCode(AL_STATUS_ERROR);
        } else {
            String name = rule.getName();
            String code = rule.getCityCode();
            // A matched rule with a null name or code counts as a failure, as does no match at
            // all.
            if (name == null || code == null) {
                cr.setName("定位失败，请检查您的网络");
                cr.setCityCode(AL_STATUS_ERROR);
            } else {
                cr.setCityCode(code);
                cr.setName(name);
                cr.setShort_name(rule.getShort_name());
                cr.setPy(rule.getPy());
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish(int locType, BDLocation location) {
        // Cleared before the lookup so row 1 can be tapped again whatever the outcome.
        mIsGettingPosition = false;
        String cityName = location.getCity();
        //判断下是否取到数据，有空指针
        if (mData != null) {
            // mData is non-null only after a successful parse, so mCityRuleList can be used here
            // to look up the located city by name.
            CityRule rule = mCityRuleList.getCityRule(cityName);

            if (rule == null) {
                onAutoLocationCompleted(null);
            } else {
                onAutoLocationCompleted(rule);
            }
        } else {
            onAutoLocationCompleted(null);
        }
    }

    @Override
    public void onError() {
        mIsGettingPosition = false;
        onAutoLocationCompleted(null);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void reloadData() {

    }
}
