/*
 * Shows a city picker that loads the city list once and feeds that same list to a sectioned list,
 * a letter filter bar and an auto-complete search box. A location request runs in parallel, and
 * its result is written into entry 1 of the list, which is then redrawn. Picking a city from the
 * list or from the search suggestions returns its name and code to the caller through setResult
 * and closes the screen. loadContent must run before initView because every view is built from
 * mCityList.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.android.cheyoohdriver.adapter.CitySearchWordsAdapter;
import com.android.cheyoohdriver.adapter.car.VAOCityListAdapter;
import com.android.cheyoohdriver.model.CityRule;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.AutoLocation;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.TwoValue;
import com.android.cheyoohdriver.utils.UITools;
import com.android.cheyoohdriver.view.car.FilterView;
import com.android.cheyoohdriver.view.PinnedHeaderListView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.baidu.location.BDLocation;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CityChooseActivity extends Activity implements AutoLocation.AutoLocationListener,AdapterView.OnItemClickListener, TitleBarLayout.TitleBackListener ,NetTask.NetTaskListener {
	/**
	 * Status codes stored as the city code of the location row: -1 while locating, -2 after a
	 * failed lookup.
	 */
	public static final String AL_STATUS_NORMAL = "-1";
	public static final String AL_STATUS_ERROR = "-2";
	public static final String KEY_CITY = "city";

	private AutoCompleteTextView mSearchWords = null;
	/**
	 * Saved city name from Prefs; null or empty selects the "choose" title and the default search
	 * hint, otherwise the "switch" title and a current-city hint.
	 */
	private String mDeafaultCity= null;

	/**
	 * One list shared by the list adapter, the search adapter and the filter bar; index 1 is the
	 * located-city row that the location callbacks overwrite.
	 */
	private ArrayList<CityRule> mCityList = null;
	private VAOCityListAdapter mAdapter;
	private AutoLocation mAutoLocation;
	private PinnedHeaderListView mListView;
	private FilterView mFilterView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_choose);
		
		mDeafaultCity = Prefs.getCityName(this);
		loadContent();	
		
		// The location request starts here, and its answer arrives later through onFinish.
		startAutoLocation();
		
		initView();
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("CityChooseActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("CityChooseActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		initTitleView();
		initListView();
		initSearchView();
		initFilterView();
	}
	
	/**
	 * Only rows of type 0 with non-empty names become filter entries. A one-character name such as
	 * "A" with belongTo 5 gives ("A", 5), and a longer name starting with 热 gives ("$", belongTo).
	 * Other longer names are skipped, and contains() drops repeats.
	 */
	private void initFilterView() {
		mFilterView = (FilterView) findViewById(R.id.city_choose_filter);
		List<TwoValue<String,Integer>> filterArray = new ArrayList<TwoValue<String,Integer>>();
		
		for(CityRule cr : mCityList) {
			if(cr.getType() != 0) {
				continue;
			}
			String n = cr.getName();
			if(TextUtils.isEmpty(n)) {
				continue;
			}
			TwoValue<String,Integer> tv = null;
			if(n.length() > 1) { //大于1表示是热门城市
				if(n.startsWith("热")) {
					tv = new TwoValue<String,Integer>("$", cr.getBelongTo());
				}
			}
			else if(n.length() == 1) {
				tv = new TwoValue<String,Integer>(cr.getName(), cr.getBelongTo());
			}
			if(tv != null && !filterArray.contains(tv)) {
				filterArray.add(tv);
			}
		}
		// The filter gets the list view so a tap can scroll it, and onScroll reports the list
		// position back to the filter.
		mFilterView.setArray(filterArray);
		mFilterView.setListView(mListView);

	}

	private void initTitleView() {
		TitleBarLayout title = (TitleBarLayout)findViewById(R.id.title_layout);
		title.showBackIndicator(true);
		title.showNavigation(false);
		if(TextUtils.isEmpty(mDeafaultCity)) {
			title.setTitleText(R.string.city_choose);
		}
		else {
			title.setTitleText(R.string.city_switch);
		}
		title.setTitleBackListener(this);
	}

	private void initSearchView() {
		mSearchWords = (AutoCompleteTextView)findViewById(R.id.city_choose_search_edit);

		// position counts within the adapter's current suggestions, not within mCityList, so the
		// row is read through adapter.getObjects().
		mSearchWords.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UITools.hideSoftInput(mSearchWords);
				mSearchWords.dismissDropDown();					
				CitySearchWordsAdapter adapter = (CitySearchWordsAdapter)mSearchWords.getAdapter();
				ArrayList<CityRule> list = adapter.getObjects();
				String city  = list.get(position).getName();
				String code = list.get(position).getCityCode();
				exitWithCity(city,code);				
			}
		});
		// Suggestions appear after a single typed character.
		mSearchWords.setThreshold(1);

		mSearchWords.setAdapter(new CitySearchWordsAdapter(this, mCityList));

		if(mDeafaultCity == null || mDeafaultCity.length() == 0) {
			mSearchWords.setHint(R.string.default_city_search_hint);
		}
		else {
			String tips = getResources().getString(R.string.current_city);
			mSearchWords.setHint(tips+ mDeafaultCity);
		}
	}

	private void initListView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.listview);

		// The header is inflated with the list as parent but not attached, so it gets the list's
		// layout params while the list draws it itself.
		mListView.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.item_city_list_section, mListView, false));

		mListView.setOnItemClickListener(this);

		// Retry path: row 1 shows the locating text with code -1 and is redrawn, then a fresh
		// location request starts.
		mAdapter = new VAOCityListAdapter(this, mCityList,new VAOCityListAdapter.AutoLocationCallback() {

			@Override
			public void doAutoLocation() {
				CityRule cr = mCityList.get(1);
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Keeps the filter highlight in step with the first visible row, then repositions
				// the pinned header unless the list is hidden.
				if (mFilterView != null) {
					mFilterView.setCurrentListIndex(firstVisibleItem);
				}
				if (view.getVisibility() == View.GONE)
					return;
				if (view instanceof PinnedHeaderListView)
					((PinnedHeaderListView) view)
							.configureHeaderView(firstVisibleItem);
			}
		});
	}

	private void loadContent() {
		mCityList = CityRule.getCityList(this);
	}

	private void startAutoLocation() {
		// Each call creates a new AutoLocation with this activity as both context and listener.
		mAutoLocation = new AutoLocation(this, this, "bd0911");
		mAutoLocation.requestLocation();
	}

	/**
	 * Writes the outcome into row 1. A null rule, or a null name or code, gives the failure text
	 * with code -2; otherwise the code, name and py are copied. The adapter is refreshed in either
	 * case.
	 */
	private void onAutoLocationCompleted(CityRule rule) {
		CityRule cr = mCityList.get(1); //第1项为定位城市
		if (rule == null) {
			cr.setName("定位失败，请检查您的网络");
			cr.setCityCode(AL_STATUS_ERROR);
		}
		else {			
			String name = rule.getName();
			String code = rule.getCityCode();
			if(name == null || code == null) {
				cr.setName("定位失败，请检查您的网络");
				cr.setCityCode(AL_STATUS_ERROR);
			}
			else {
				cr.setCityCode(code);
				cr.setName(name);
				cr.setPy(rule.getPy());
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFinish(int locType, BDLocation location) {
		String cityName = location.getCity();
		// Only GPS or network fixes with a non-empty city name are matched against mCityList by
		// name. Every other case, including no match, ends as a failure.
		if ((locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation)
				&& !TextUtils.isEmpty(cityName)) {
			if (mCityList != null) {
				CityRule rule = CityRule.getCityRule(cityName, mCityList);
				if (rule == null) {
					onAutoLocationCompleted(null);
				} else {
					onAutoLocationCompleted(rule);
				}
			} else {
				onAutoLocationCompleted(null);
			}
		} else {
			onAutoLocationCompleted(null);
		}
	}
	
	@Override
	public void onError() {
	}
	
	/**
	 * ExamQuesSettingActivity.onActivityResult reads the "city_name" and "city_code" extras.
	 */
	private void exitWithCity(String name,String code) {
		Intent i = new Intent();
		i.putExtra("city_name", name);
		i.putExtra("city_code", code);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into mCityList, the same list the adapter was
		// built from.
		String city  = mCityList.get(position).getName();
		String code = mCityList.get(position).getCityCode();
		exitWithCity(city,code);
	}	


	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		
	}

	@Override
	public void onTaskRunError(int tag) {
		
	}

	@Override
	public void onTaskRunCanceled(int tag) {
		
	}
	
}
