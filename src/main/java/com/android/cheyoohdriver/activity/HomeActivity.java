/*
 * Drives the app's home screen: a list of seven fixed study entries followed by server-supplied ad
 * rows, plus a title-bar menu of settings, sharing, feedback and video download actions. On
 * creation it starts the analytics, sharing and feedback services, builds the title bar and list,
 * and launches background network tasks. Each task reports back through onTaskRunSuccessful under
 * its own integer tag. Home-ad results are appended to mData; the other ad results are stored on
 * the application object for other screens, and the downloadable video list is kept in
 * mVideoModels and also handed to the application. Downloading runs through a confirmation dialog,
 * network checks and, on a mobile data connection, a second warning dialog before the video
 * manager opens.
 */
package com.android.cheyoohdriver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.adapter.HomeListAdapter;
import com.android.cheyoohdriver.dialog.AppDialog;
import com.android.cheyoohdriver.download.DownloadManager;
import com.android.cheyoohdriver.download.VideoDlModel;
import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.android.cheyoohdriver.model.HomeListItemMode;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewExamNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewLicenseNetEngine;
import com.android.cheyoohdriver.network.engine.BottomADViewTiroNetEngine;
import com.android.cheyoohdriver.network.engine.HomeAdsNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdBottomNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdMiddleNetEngine;
import com.android.cheyoohdriver.network.engine.QuestionTextAdTopNetEngine;
import com.android.cheyoohdriver.network.engine.VideoDlListNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.CacheStrategy;
import com.android.cheyoohdriver.network.resultdata.BottomADViewExamResultData;
import com.android.cheyoohdriver.network.resultdata.BottomADViewLicenseResultData;
import com.android.cheyoohdriver.network.resultdata.BottomADViewTiroResultData;
import com.android.cheyoohdriver.network.resultdata.HomeAdsResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamBottomResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamMiddleResultData;
import com.android.cheyoohdriver.network.resultdata.TextADViewExamTopResultData;
import com.android.cheyoohdriver.network.resultdata.VideoDlListResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.ImageCacheUtil;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.NetWorkUtils;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.TextDialog;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own list click listener, title-menu listener, network task listener and dialog
 * button listener, so all these callbacks land on this instance.
 */
public class HomeActivity extends Activity implements AdapterView.OnItemClickListener, TitleBarLayout.TitleNaviItemsListener, NetTask.NetTaskListener ,IDialogBtnClickListener{

    private ListView mListView;
    private HomeListAdapter mAdapter;
    private ArrayList<HomeListItemMode> mData;
    /**
     * Tags passed to NetTask and given back in onTaskRunSuccessful; they and the NET_ constants
     * below must all differ so each response is routed to exactly one branch.
     */
    private static final int TAG_AD = 0;
    private static final int TAG_LIST = 1;
    /**
     * Indices of the title-bar menu entries; they must follow the order in which initTitleView
     * adds the NaviItems, since onNaviItemClick receives the clicked index.
     */
    private static final int SETTING_EXAM_QUEST = 0;
    private static final int SETTING_DOWNLOAD = 1;
    private static final int SETTING_MANAGER = 2;
    private static final int SETTING_SHARE_APP = 3;
    private static final int SETTING_FEEDBACK = 4;
    private static final int SETTING_PRIVACY = 5;
    private static final int SETTING_ABOUT = 6;
    /**
     * Holds whichever of the home-ad or download-list tasks was created last; initNetAds assigns
     * it first and initDownloadList then replaces it.
     */
    private NetTask mNetTask;
    /**
     * Time of the previous back press in milliseconds; 0 means no press has been recorded yet.
     */
    private long mLastClickBackTime;
    /**
     * Downloadable videos from the last successful list response; stays null until one arrives,
     * which the download dialog checks before going on.
     */
    private ArrayList<VideoDlModel> mVideoModels;
    /**
     * Car type string read from preferences when the download list is requested, later stamped
     * onto each video model.
     */
    private String mCarType;
    private AppDialog mDialog; //下载提示
   
    /**
     * Row positions of the fixed entries; they match the order in which initData adds them and the
     * cases in gotoActivity.
     */
    private static final int POS_PREKNOWLEDGE = 0;// 必看新手攻略
    private static final int POS_SUBJECT_ONE = 1;// 科目一：理论考试
    private static final int POS_SUBJECT_TWO = 2;// 科目二：场地驾驶
    private static final int POS_SUBJECT_THREE = 3;//科目三：实际道路
    private static final int POS_SUBJECT_FOUR = 4;// 科目四：考前练习
    private static final int POS_GET_LINCENCE = 5;// 拿证须知
    private static final int POS_NEWEST_DRIVER= 6;// 安全自查  
    
    /**
     * Ad rows are appended after the seven fixed rows, so the first ad sits at position 7, and
     * onItemClick sends any position from here on to the ad handler.
     */
    private static final int AD_START_POS = POS_NEWEST_DRIVER + 1;// 广告开始位置
    
    private static final int AD_IS_REMOVE = -1;// 广告列表项从数据列表中移除

    /**
     * Application object that holds data shared with other screens: the video list and the bottom
     * and text ad results.
     */
    CheyoohdriveApp app;
    //底部广告获取
	public static final int NET_EXAM_BOTTOM_AD = 10;
	public static final int NET_LICENSE_BOTTOM_AD = 11; //拿证须知
	public static final int NET_TIRO_BOTTOM_AD = 12; //新手入门
	//文本广告获取
	public static final int NET_EXAM_TEXT_AD_TOP = 13; // 考试停靠条1	
	public static final int NET_EXAM_TEXT_AD_MIDDLE = 14; // 考试停靠条2
	public static final int NET_EXAM_TEXT_AD_BOTTOM = 15; // 考试停靠条3

     

    /**
     * Initialisation order matters: the list and mData must exist before initNetAds starts,
     * because a home-ad response appends to mData and refreshes the adapter. The download service
     * bound here is unbound in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        app = (CheyoohdriveApp) getApplication();
        initSDK();
        initTitleView();
        initListview();
        initNetAds();
        initDownloadList();
		Log.e("currentPoint", "homeactivity oncreate");
        // 绑定Service
        DownloadManager.newInstance(this).bindService(this);
    }

	/** 
	 * 初始化下载列表
	 * @Title: initDownloadList 
	 */ 
	private void initDownloadList(){
		// Reads the stored car type twice: as a string kept for gotoVideoManager, and as an int
		// that keys both the request and the stored timestamp for that car type.
		mCarType = Prefs.getCarType(this);
        int carType = CarType.toIntCarType(Prefs.getCarType(HomeActivity.this));
        VideoDlListNetEngine engine = new VideoDlListNetEngine(this,carType);
        Map<String,String> params = new HashMap<String,String>();
        params.put("carType", String.valueOf(carType));
        params.put("timestamp", String.valueOf(Prefs.getTimestamp(HomeActivity.this,carType)));
        engine.setParams(params);
        // Enables the engine's caching strategy for this request, as initNetAds does for the home
        // ads.
        engine.setCacheStrategy(new CacheStrategy(true));
        mNetTask = new NetTask(this, engine, TAG_LIST);
        mNetTask.setListener(this);
        // The task runs on its own thread; its result comes back to onTaskRunSuccessful under
        // TAG_LIST.
        new Thread(mNetTask).start();
	}
	/** 
	 * 初始化广告视图
	 * @Title: initNetAds 
	 */
	private void initNetAds() {
		// 首页列表请求广告
		    HomeAdsNetEngine engine = new HomeAdsNetEngine(this);
            // Sends the stored ad timestamp with the request; the response becomes extra rows at
            // the end of the home list.
            Map<String, String> params = new HashMap<String,String>();
            params.put("timestamp", String.valueOf(Prefs.getAdTimestamp(HomeActivity.this)));
            engine.setParams(params);
            engine.setCacheStrategy(new CacheStrategy(true));
            mNetTask = new NetTask(this, engine, TAG_AD);
            mNetTask.setListener(this);
            new Thread(mNetTask).start();
        // 底部题库广告请求
            BottomADViewExamNetEngine examEngine = new BottomADViewExamNetEngine();
            // Each of the six requests below gets its own thread and tag, so they run
            // independently and can finish in any order; no parameters or cache strategy are set
            // for them.
            NetTask examTask = new NetTask(this, examEngine, NET_EXAM_BOTTOM_AD);
            examTask.setListener(this);
            new Thread(examTask).start();
        // 底部拿证须知广告请求
            BottomADViewLicenseNetEngine licenseEngine = new BottomADViewLicenseNetEngine();
            NetTask licenseTask = new NetTask(this, licenseEngine, NET_LICENSE_BOTTOM_AD);
            licenseTask.setListener(this);
            new Thread(licenseTask).start();
        // 底部新手入门广告请求
            BottomADViewTiroNetEngine tiroEngine = new BottomADViewTiroNetEngine();
            NetTask tiroTask = new NetTask(this, tiroEngine, NET_TIRO_BOTTOM_AD);
            tiroTask.setListener(this);
            new Thread(tiroTask).start();  
        //考试题上广告
            QuestionTextAdTopNetEngine textTopAdEngine= new QuestionTextAdTopNetEngine();
            NetTask textAdTopTask = new NetTask(this, textTopAdEngine, NET_EXAM_TEXT_AD_TOP);
            textAdTopTask.setListener(this);
            new Thread(textAdTopTask).start();  
            QuestionTextAdMiddleNetEngine textMiddleAdEngine= new QuestionTextAdMiddleNetEngine();
            NetTask textAdMiddleTask = new NetTask(this, textMiddleAdEngine, NET_EXAM_TEXT_AD_MIDDLE);
            textAdMiddleTask.setListener(this);
            new Thread(textAdMiddleTask).start();  
            QuestionTextAdBottomNetEngine textBottomAdEngine= new QuestionTextAdBottomNetEngine();
            NetTask textAdBottomTask = new NetTask(this, textBottomAdEngine, NET_EXAM_TEXT_AD_BOTTOM);
            textAdBottomTask.setListener(this);
            new Thread(textAdBottomTask).start();  

	} 
    /** 
     * 初始化SDK
     * @Title: initSDK 
     */ 
    private void initSDK() {
    		// 友盟自动升级
        UmengUpdateAgent.update(this);
        //开启Sharedsdk
        ShareSDK.initSDK(this);
        // ShareSDK is started here and stopped in onDestroy.
        ShareSDK.closeDebug();
    		//开启友盟回馈服务
        FeedbackAgent agent = new FeedbackAgent(this);
        // Synchronises feedback data with the feedback service at startup; the feedback screen
        // itself is opened from the title menu.
        agent.sync();
    }
 

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: stops the share SDK, unbinds the download service and
        // clears the in-memory image cache.
        super.onDestroy();
        ShareSDK.stopSDK(this);
        DownloadManager.newInstance(this).unBindService(this);
        ImageCacheUtil.getLruCacheImageUtil(this).clearCache();
    }
    
    
    @SuppressLint("NewApi")
	private void initListview(){
        mListView = (ListView) findViewById(R.id.lisview);
        mListView.setOnItemClickListener(this);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new HomeListAdapter(this);
        mListView.setAdapter(mAdapter);
        
        // Fills the fixed rows only once the adapter exists, since initData ends by calling
        // setList on mAdapter.
        initData();
    }
    
    private void initData(){
        // Builds the seven fixed rows in POS_ order; the last two have empty subtitles. Any row
        // added or moved here must be matched in the POS_ constants, AD_START_POS and
        // gotoActivity.
        mData = new ArrayList<HomeListItemMode>();
        mData.add(new HomeListItemMode(R.drawable.home_preknow_bg,getString(R.string.pre_knowledge),getString(R.string.must_see_for_newest)));
        mData.add(new HomeListItemMode(R.drawable.home_subject_one_bg,getString(R.string.subject_one),getString(R.string.subject_one_subtitle)));
        mData.add(new HomeListItemMode(R.drawable.home_subject_two_bg,getString(R.string.subject_two),getString(R.string.subject_two_subtitle)));
        mData.add(new HomeListItemMode(R.drawable.home_subject_three_bg,getString(R.string.subject_three),getString(R.string.subject_three_subtitle)));
        mData.add(new HomeListItemMode(R.drawable.home_subject_four_bg,getString(R.string.subject_four),getString(R.string.subject_four_subtitle)));
        mData.add(new HomeListItemMode(R.drawable.home_get_licence_bg,getString(R.string.get_licence),""));
        mData.add(new HomeListItemMode(R.drawable.home_newest_driver_bg,getString(R.string.newest_driver),""));
        mAdapter.setList(mData);
    }
    
    private void initTitleView(){
		// Hides the back arrow on this home screen and fills the navigation menu, whose indices
		// map to the SETTING_ constants.
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showBackIndicator(false);
		title.showNavigation(true);
		title.setTitleText(R.string.app_name);
		ArrayList<TitleBarLayout.NaviItem> list = new ArrayList<TitleBarLayout.NaviItem>();
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_set,getString(R.string.exam_ques_setting)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_download,getString(R.string.video_download)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_manager,getString(R.string.video_manager)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_share,getString(R.string.share_app)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_feedback,getString(R.string.feedback)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_privacy,getString(R.string.privacy)));
		list.add(new TitleBarLayout.NaviItem(R.drawable.setting_about,getString(R.string.about)));
		title.setNavigationList(list);
		title.setTitleNaviItemsListener(this);
    }
    
    @Override
    public void onBackPressed() {
    	// Exit needs two presses within two seconds. A press at 10000 ms stores that time and
    	// shows a toast; a second press at 11500 ms differs by 1500, under 2000, and finishes. A
    	// press at 12500 ms differs by 2500, so it shows the toast again and becomes the new
    	// reference.
    	long clickTime = System.currentTimeMillis();
    	if(mLastClickBackTime != 0 && Math.abs(clickTime - mLastClickBackTime) < 2000 ){
    		LogUtil.e(" onBackPressed ", " finish() ");
    		finish();
    	}else{
    		Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
    		mLastClickBackTime = clickTime;
    	}
    }

	@Override
	public void onNaviItemClick(int position) {
		// intent stays null for entries handled in place (download dialog, share, feedback), so
		// only the remaining cases start an activity below.
		Intent intent = null;
		switch(position){
		case SETTING_EXAM_QUEST:
			intent = new Intent(this,ExamQuesSettingActivity.class);			
			break;
		case SETTING_DOWNLOAD:
		   donwnDialog();
			break;
		case SETTING_MANAGER:
			// 视频管理点击量
			MobclickAgent.onEvent(this, "VideoManager");
			
			intent = new Intent(this,VideoManagerActivity.class);
			// from is 2 when the manager is opened from this menu and 1 when it is opened by
			// gotoVideoManager after a download confirmation.
			intent.putExtra("from", 2);
			break;
		case SETTING_SHARE_APP:
			showShare(getString(R.string.app_name), null, Config.WEBSITE_URL );
			break;
		case SETTING_FEEDBACK:
		    FeedbackAgent agent = new FeedbackAgent(this);
		    agent.startFeedbackActivity();
            // Applied right after starting the feedback screen so it slides in from the left.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		    break;
		case SETTING_PRIVACY:
			intent = new Intent(this,PrivacyActivity.class);
			break;
		case SETTING_ABOUT:
			intent = new Intent(this,AboutActivity.class);
			break;
		}
		if(intent != null){
			startActivity(intent);
		}
	}
    
    /**
     * 第三方应用分享
     * @param title
     * @param url 分享数据对应的Url
     */
    private void showShare(final String title, String imgUrl, final String url) {
		 // Only title and url fill the share content; the text body is the share message followed
		 // by a colon and the url.
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		 // 令编辑页面显示为Dialog模式
		 oks.setSilent(false);
		 oks.setNotification(R.drawable.ic_launcher, this.getString(R.string.app_name));
		 // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		 oks.setTitle(title);
		 // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		 oks.setTitleUrl(url);
		 // text是分享文本
		 oks.setText(this.getString(R.string.share_content)+":" + url);
		 // 微信和QQ只分享标题文本
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Called for the platform the user picks; logs a share event each time.
				MobclickAgent.onEvent(HomeActivity.this, "yingyongfenxiang");
				String name = platform.getName();
				// For both WeChat targets and QQ the text is replaced by the title alone, and
				// WeChat parameters also get shareType 4.
				if(name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME) ||
						name.equals(QQ.NAME)){
					 paramsToShare.text = title;
					 if(paramsToShare instanceof WechatHelper.ShareParams){
						 WechatHelper.ShareParams sp = (WechatHelper.ShareParams)paramsToShare;
						 sp.shareType = 4;
						 sp.text = title;
					 }
				}
			}
		 });
	
		 oks.show(this);
    }
    
    @Override
    public void onResume() {
    	// Starts page and duration tracking, paired with the end calls in onPause.
    	super.onResume();
    	// 统计页面
    	MobclickAgent.onPageStart("HomeActivity");
    	// 统计时长
    	MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPageEnd("HomeActivity");
        // 保存统计时长
        MobclickAgent.onPause(this);
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions 0 to 6 are the fixed rows. Anything from AD_START_POS up is an ad appended by
		// the home-ad response; position 8, for example, is the second ad in mData and goes to
		// ADEventUtil along with this class's simple name.
		if(position < AD_START_POS){
		   gotoActivity(position);	
		}else{
		    HomeListItemMode itemMode = mData.get(position);
            ADEventUtil.gotoClickListenter(this, itemMode , HomeActivity.class.getSimpleName());
		}
	}
	/** 
	 * 创建有效参数Url
	 * @param id 活动id
	 * @return
	 * @Title: createValidUrl 
	 */
	private String createValidUrl(String id) {
		 // Keeps the server URL up to and including its first '?' and appends the encoded
		 // parameters for the activity_details call with the given id. If the URL has no '?',
		 // indexOf returns -1 and substring(0, 0) leaves only the parameter string.
		 String url = NetTools.getServerUrl();
    	 int pos = url.indexOf("?");
                     url = url.substring(0, pos + 1);
         Map<String,String> params = new HashMap<String,String>();
         params.put("id",id);
         String paramUrl = NetTools.getParamsData(this,0, "activity_details",
        		 params);
	     return url+paramUrl;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("onActivityResult :", "requestCode :"+requestCode +" resultCode :" + resultCode);
		// requestCode is used as an index into mData, so the request must have been started with a
		// row position. On RESULT_OK that row is removed and the list redrawn, shifting later rows
		// up by one.
		if(resultCode == RESULT_OK){
			mData.remove(requestCode);
			mAdapter.setList(mData);
		}
	}
	
	
    private void gotoActivity(int pos){
		Intent intent = null;
    		// Maps fixed row positions to screens: subjects 1 and 4 open the subject index,
    		// subjects 2 and 3 the video study screen, and the last two rows open the expandable
    		// list with content 1 or 2. Any other position starts nothing.
    		switch(pos){
    		case  POS_PREKNOWLEDGE:
    			intent = new Intent(this,MainActivity.class);			
    			break;
    		case  POS_SUBJECT_ONE:
    			intent = new Intent(this,SubjectIndexActivity.class);
    			intent.putExtra("subject", 1);
    			break;
    		case POS_SUBJECT_TWO:
    			intent = new Intent(this,VideoStudyActivity.class);
    			intent.putExtra("subject", 2);
        		break;
    		case POS_SUBJECT_THREE:
    			intent = new Intent(this,VideoStudyActivity.class);
    			intent.putExtra("subject", 3);
        		break;
    		case POS_SUBJECT_FOUR:
    			intent = new Intent(this,SubjectIndexActivity.class);
    			intent.putExtra("subject", 4);
        		break;
    		case POS_GET_LINCENCE:
    			intent = new Intent(this,ExpandableAnimListActivity.class);
    			intent.putExtra("content", 1);
    			break;
    		case POS_NEWEST_DRIVER:
    			intent = new Intent(this,ExpandableAnimListActivity.class);
    			intent.putExtra("content", 2);
    			break;
        		
    		}
    		if(intent != null){
    			startActivity(intent);
    		}
	}
    

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        // Only responses with error code 0 are used; any other code is dropped without effect, as
        // are errors and cancellations.
        if(engine.getResultData().getErrorCode() == 0){
            if(tag == TAG_AD){//广告数据
                HomeAdsResultData data = (HomeAdsResultData) engine.getResultData();
                if(data != null){
                    ArrayList<HomeListItemMode> models = data.getAdsInfoDatas();
                    
                    // Ads are appended after the fixed rows, which is what lines AD_START_POS up
                    // with the first ad; an empty list leaves the home list unchanged.
                    if(models != null && models.size() > 0){
                        mData.addAll(models);
                        mAdapter.setList(mData);
                    }
                }
            }else if(tag == TAG_LIST){//下载列表数据
            	    VideoDlListResultData data = (VideoDlListResultData)engine.getResultData();
                if(data != null){
                    // mVideoModels takes the response list even when it is empty, but the
                    // application map is updated only when the list has entries.
                    mVideoModels = data.getVideoDlList();
                    if(mVideoModels != null && mVideoModels.size() > 0){
                        app.setNetVideoMap(mVideoModels);
                    }
                }
            }
        //底部广告
            else if(tag == NET_EXAM_BOTTOM_AD){
            	// The bottom and text ad results are stored on the application object as they are,
            	// without the null checks used for the home ads and video list, for other screens
            	// to read.
            	BottomADViewExamResultData data = (BottomADViewExamResultData) engine.getResultData();
            	app.setExamBottomResultData(data);  //设置为全局变量
            }
            else if(tag == NET_LICENSE_BOTTOM_AD){
            	BottomADViewLicenseResultData data = (BottomADViewLicenseResultData) engine.getResultData();
            	app.setLicenseBottomResultData(data);  //设置为全局变量
            }            
    		else if(tag == NET_TIRO_BOTTOM_AD){
    			BottomADViewTiroResultData data = (BottomADViewTiroResultData) engine.getResultData();
    			app.setTiroBottomResultData(data);  //设置为全局变量
    		}
    		
     //文本广告
            else if(tag == NET_EXAM_TEXT_AD_TOP){
            	TextADViewExamTopResultData data = (TextADViewExamTopResultData) engine.getResultData();
            	app.setQuestionTopAd(data);  //设置为全局变量    			
    		}
            else if(tag == NET_EXAM_TEXT_AD_MIDDLE){
            	TextADViewExamMiddleResultData data = (TextADViewExamMiddleResultData) engine.getResultData();
            	app.setQuestionMiddleTextAdData(data);  //设置为全局变量    			
    		}    
            else if(tag == NET_EXAM_TEXT_AD_BOTTOM){
            	TextADViewExamBottomResultData data = (TextADViewExamBottomResultData) engine.getResultData();
            	app.setQuestionBottomTextAdData(data);  //设置为全局变量    			
    		}  
        }
	}

	/**
	 * Failures leave all state as it was; if the download list fails, mVideoModels stays null and
	 * the download dialog reports an error instead.
	 */
	@Override
	public void onTaskRunError(int tag) {
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}
	
	/** 
	 * 显示网络提示窗口
	 * @Title: showNetTipDialog 
	 */ 
    private void showNetTipDialog(){
        // The dialog is created on first use and reused afterwards; its buttons call back into
        // clickSureBtn and clickCancelBtn.
        if(mDialog == null){
            initNetTipDialog();
        }
        mDialog.show();
    }
    
    private void initNetTipDialog(){
        mDialog= new AppDialog(this);
        mDialog.setMessageText(getString(R.string.dialog_network_disavaiable));
        mDialog.setDialogBtnClickListener(this);
    }
    
    private void gotoVideoManager(){
        // Callers check that mVideoModels is non-empty first. Each model gets the car type read at
        // request time, then the download manager sets its state and file size before the manager
        // screen opens with from 1.
        for(VideoDlModel model:mVideoModels){
            model.setCarType(mCarType);
            DownloadManager.newInstance(this).initModelState(model);
            DownloadManager.newInstance(this).initFileSize(model);
        }
        // 视频下载全部下载点击量
        MobclickAgent.onEvent(this, "DownloadAll");
        
        Intent intent = new Intent(this,VideoManagerActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

	@Override
	public void clickSureBtn() {
		// Confirming the mobile data warning leads to the video manager exactly as a non-mobile
		// connection does.
		this.gotoVideoManager();
		mDialog.cancel();
	}

	@Override
	public void clickCancelBtn() {
		mDialog.cancel();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-requests the download list when the activity receives a new intent, re-reading the
        // car type and its timestamp, so a changed car type gets a fresh list.
        initDownloadList();
    }
    
    private void donwnDialog() {
    	// The checks run in order: no network shows one error, no video list shows another, a GPRS
    	// connection asks for confirmation through the tip dialog, and anything else goes straight
    	// to the video manager.
    	final TextDialog textDialog=new TextDialog(this);
    	textDialog.showTitle(R.string.tip);
    	textDialog.setContent(R.string.dialog_download_hint);
    	textDialog.showButton1(R.string.dialog_sure, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				textDialog.dismiss();
                if (Utils.isNetworkAvailable(HomeActivity.this)) {
                	if ((mVideoModels != null) && (mVideoModels.size() > 0)) {
                		
						if (NetWorkUtils.getNetWorkType(HomeActivity.this) == NetWorkUtils.NETWORK_TRPE.GPRS) {
							showNetTipDialog();
						} else {
							gotoVideoManager();
						}
					}else {
						Utils.showToast(HomeActivity.this, R.string.error_download_list);
					}
				}else {
					Utils.showToast(HomeActivity.this, R.string.error_no_network);
				}
			}
		});
    	
    	textDialog.showButton2(R.string.dialog_cancel, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				textDialog.dismiss();
			}
		});
    	
    	
    	textDialog.show();
	}
    
}
