/*
 * Lets the user pick a car type and a city before entering the main screen. The car type starts
 * from Prefs, or small car when none is saved; the city comes from Prefs or from
 * CityChooseActivity's result. Confirming saves both, but only when a city name and code are
 * present. It then clears the download list if the car type changed, rebuilds the weekly questions
 * in the background and opens MainActivity.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.WeekFinaleQes;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

public class ExamQuesSettingActivity extends Activity implements View.OnClickListener {
    private String mCarType;
    private ImageView mCarIv, mBusIv, mTruckIv;
    
    private TextView mCityChooseTv,mCityTv;
    
    /**
     * Working copies that reach Prefs only in saveData.
     */
    private String mCityName;
    private String mCityCode;
    private LoadingView mLoadingView;
    /**
     * Car type on entry, compared with the final choice on confirm.
     */
    private String mOldCarType;
    
    /**
     * 第一次进入程序汽车类型为空，保持第一次进入到答题界面才进入刷新统计。
     * */
    private boolean isFirst = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_setting);
        mCarType = Prefs.getCarType(this);
        // An empty saved type marks the first run: small car is preselected, and the CarType
        // analytics event fires once, on the first successful save.
        if(TextUtils.isEmpty(mCarType)){
        	isFirst = true;
        	mCarType = CarType.SMALL_CAR;
        }
        mOldCarType = mCarType;
        mCityName=Prefs.getCityName(this);
        mCityCode=Prefs.getCityCode(this);
        initView();
        initListener();
        
    }

    private void initListener() {
        findViewById(R.id.rl_city_choose).setOnClickListener(this);
        findViewById(R.id.bt_sure).setOnClickListener(this);
        mCarIv.setOnClickListener(this);
        mBusIv.setOnClickListener(this);
        mTruckIv.setOnClickListener(this);
    }

    private void initView() {
    	initTitleView();
    	mCityChooseTv= (TextView)findViewById(R.id.tv_city_choose);
    	mCityTv=(TextView)findViewById(R.id.tv_cur_city);
        mCarIv = (ImageView) findViewById(R.id.iv_small_car);
        mBusIv = (ImageView) findViewById(R.id.iv_bus);
        mTruckIv = (ImageView) findViewById(R.id.iv_truck);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view_layout);
        mLoadingView.setVisibility(View.GONE);
        resetCityChooseView();
        resetCarChooseView();
    }

    private void initTitleView() {
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showNavigation(false);
		boolean isShow = true;
		// The title-bar back arrow appears only once both a city name and a city code are saved.
		if(TextUtils.isEmpty(Prefs.getCityName(this)) || TextUtils.isEmpty(Prefs.getCityCode(this))){
			isShow = false;
		}
		title.showBackIndicator(isShow);
		title.setTitleBackListener(new TitleBarLayout.TitleBackListener() {
			
			@Override
			public void onBackClick() {
				ExamQuesSettingActivity.this.finish();
			}
		});
		title.setTitleText(R.string.exam_ques_setting);
	}


	private void resetCarChooseView() {
		// All three backgrounds are reset, then one is highlighted; any value other than BUS or
		// TRUCK highlights the small car.
		mBusIv.setBackgroundResource(R.drawable.car_type_bg);
		mCarIv.setBackgroundResource(R.drawable.car_type_bg);
		mTruckIv.setBackgroundResource(R.drawable.car_type_bg);
		
		if(CarType.BUS.equals(mCarType)) {
			mBusIv.setBackgroundResource(R.drawable.car_type_bg_selected);
		}
		else if(CarType.TRUCK.equals(mCarType)) {
			mTruckIv.setBackgroundResource(R.drawable.car_type_bg_selected);
		}
		else{
			mCarIv.setBackgroundResource(R.drawable.car_type_bg_selected);
		}
	}
    
    private void resetCityChooseView() {
    	int textId = R.string.current_city;
    	// An empty name hides the city text (INVISIBLE keeps its space) and swaps the label for
    	// the choose-a-city prompt.
    	if(TextUtils.isEmpty(mCityName)) {
    		mCityTv.setVisibility(View.INVISIBLE);
    		textId = R.string.city_choose_tip;
    	}
    	else {
    		mCityTv.setVisibility(View.VISIBLE);
    		mCityTv.setText(mCityName);
    	}
    	mCityChooseTv.setText(textId);
    }
    
    private boolean saveData() {
    	boolean ret = false;
    	// Both name and code are required; otherwise a toast appears and nothing is saved.
    	if(TextUtils.isEmpty(mCityName) || TextUtils.isEmpty(mCityCode)) {
    		Toast.makeText(this, R.string.city_choose_tip, Toast.LENGTH_SHORT).show();
    	}
    	else {
    		ret = true;
    		Prefs.saveCity(this, mCityName,mCityCode);
    		Prefs.saveCarType(this, mCarType);
    		if(isFirst){
    			/**
    			 * 第一次选中的事件
    			 * */
    			isFirst = false;
    			MobclickAgent.onEvent(this, "CarType", mCarType);
    		}
    	}
    	return ret;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_city_choose:
                Intent i=new Intent(this,CityChooseActivity.class);
                startActivityForResult(i, 0);
                break;
            case R.id.iv_small_car:
                mCarType = CarType.SMALL_CAR;
                resetCarChooseView();
                break;
            case R.id.iv_truck:
            	mCarType = CarType.TRUCK;
            	resetCarChooseView();
            	break;
            case R.id.iv_bus:
            	mCarType = CarType.BUS;
            	resetCarChooseView();
                break;
            case R.id.bt_sure:
            	if(saveData()) {
            		// For example, entering with TRUCK saved and confirming BUS clears the
            		// download list. On a first run the old type is the SMALL_CAR default, so
            		// keeping small car clears nothing.
            		if(!TextUtils.isEmpty(mOldCarType) && !(mOldCarType.equals(mCarType))){
            			DownloadManager.newInstance(this).clearDownloadList();
            		}
            		new CreateWeekFinalQesTask().execute();
            	}
            	break;
            default:
                break;
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the picker with back sets no result intent, so data is null and the current city
		// stays.
		if(data != null) {
			mCityName = data.getStringExtra("city_name");
			mCityCode = data.getStringExtra("city_code");
			resetCityChooseView();
		}
	}
    
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExamSettingActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExamSettingActivity");
		MobclickAgent.onPause(this);
	}
    
	/**
	 * Runs the weekly question build off the main thread: the Monday variant on Mondays, the
	 * settings-based one otherwise. The loading view is shown before the build and hidden after
	 * it. MainActivity then starts with "from" set to this class's simple name, and this screen
	 * finishes.
	 */
	private class CreateWeekFinalQesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
	        if(WeekFinaleQes.newInstance(ExamQuesSettingActivity.this).isMonday()){
	        	WeekFinaleQes.newInstance(ExamQuesSettingActivity.this).createWeekQesByMonday();
	        }else{
	        	WeekFinaleQes.newInstance(ExamQuesSettingActivity.this).crateWeekFinalBySetting();
	        }
			return null;
		}
		@Override
		protected void onPreExecute() {
			mLoadingView.showWaitView();
		}
		@Override
		protected void onPostExecute(Void result) {
			mLoadingView.hideWaitView();

	        Intent i=new Intent(ExamQuesSettingActivity.this,MainActivity.class);
            i.putExtra("from", ExamQuesSettingActivity.this.getClass().getSimpleName());
            startActivity(i);
			finish();
	        
		}
	}
}
