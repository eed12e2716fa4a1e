/*
 * Builds the discovery tab from two server responses. initData fetches a toolbox ad list and a map
 * of categorized custom ads, each on its own background NetTask, and onTaskRunSuccessful tells
 * them apart by tag. The toolbox list fills the grid, and each category key starts a
 * CategoryAdView that builds one block and appends it to customLayout. Each response records
 * whether it had content in hasTools or hasCustom before calling showEmpty. Ad images are loaded
 * through showPicHandler via sendToMainThread, and taps on grid items or category cells go to
 * ActivityUtil.onAdActivityClicked.
 */
package com.android.cheyoohdriver.fragment.find;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.ads.AdGridAdapter;
import com.android.cheyoohdriver.fragment.BaseFragment;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.engine.AdToolboxCategoryEngine;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.home.AdvertisementNetEngine;
import com.android.cheyoohdriver.network.resultdata.AdToolboxCategoryResultData;
import com.android.cheyoohdriver.network.resultdata.find.AdvertisementResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ActivityUtil;
import com.android.cheyoohdriver.utils.StringUtil;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.find.DeployFrameGridView;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class FindFragment extends BaseFragment implements View.OnClickListener,NetTask.NetTaskListener, AdapterView.OnItemClickListener{

	/** 小工具Item **/
	private DeployFrameGridView 		findMoreListView;
	/** 小工具TitleTextView **/
	private TextView toolBoxTitle;
	/** 顶部白薄命令 **/
	private LinearLayout find_baibao_layout;
	/** 整个自定义广告栏目的主体 **/
	private LinearLayout customLayout;
	/**
	 * Hidden placeholder that showEmpty makes visible; nothing in this class hides it again.
	 */
	private View emptyView;
	/** 存储AdvertisementResultData 对象，提供是否为空以及自动刷新机制判断 **/
	private AdvertisementResultData findResultData;
	/**
	 * Last category response; initData skips refetching while it holds at least one category, and
	 * CategoryAdView reads each key's models from it.
	 */
	private AdToolboxCategoryResultData toolboxCategoryResultData;
	/**
	 * Tags passed to NetTask and echoed back in onTaskRunSuccessful to tell the two requests
	 * apart.
	 */
	private static final int NET_TAG_TOOLBOX = 0x0111;
	private static final int NET_TAG_TOOLBOX_CUSTOM = 0x0110;
	/**
	 * Message.what that showPicHandler checks for image-load requests posted by sendToMainThread.
	 */
	private static final int TO_PREVIEW_IMAGE = 0x0110;
	/**
	 * Each flag is null until its own response sets it. showEmpty shows the empty view only once
	 * both are false.
	 */
	private Boolean hasTools;
	private Boolean hasCustom;
	
	

	@Override
	protected int getLayoutResId() {
		return R.layout.home_page_find_fragment;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void initView(View root) {
		//加载所有自定义广告的父容器
		customLayout = (LinearLayout)root.findViewById(R.id.custom_layout);
		find_baibao_layout = (LinearLayout) root.findViewById(R.id.find_baibao_layout);
		toolBoxTitle = (TextView)root.findViewById(R.id.find_ad_box_title);
		findMoreListView = (DeployFrameGridView)root.findViewById(R.id.find_frag_list);
		findMoreListView.setOnItemClickListener(this);
		emptyView = root.findViewById(R.id.find_content_empty);
	}

	@Override
	protected void initTitle(View root) {
		TitleBarLayout title = (TitleBarLayout) root.findViewById(R.id.find_title_layout);
		title.showBackIndicator(false);
		title.showNavigation(false);
		title.setTitleText(R.string.home_page_bottom_text_find);

	}

	@Override
	protected void initData() {
		// Each request is sent only while its data is missing or empty, so a repeated initData on
		// the same instance reuses what was already loaded.
		if(findResultData == null || findResultData.getModels()==null){
			AdvertisementNetEngine mAdvertisementNetEngine = new AdvertisementNetEngine(
					"driver_ad_toolbox_list");
			NetTask netTask = new NetTask(mContext,
					mAdvertisementNetEngine, NET_TAG_TOOLBOX);
			netTask.setListener(this);
			// Each NetTask runs on its own plain thread and reports back through this fragment's
			// listener callbacks with its tag.
			new Thread(netTask).start();
		}
		//自定义广告分类
		if(toolboxCategoryResultData == null || toolboxCategoryResultData.getAdCategoryCount() == 0){
			AdToolboxCategoryEngine mAdToolboxCategoryEngine = new AdToolboxCategoryEngine(mContext);
			NetTask netAdToolTask = new NetTask(mContext, mAdToolboxCategoryEngine, NET_TAG_TOOLBOX_CUSTOM);
			netAdToolTask.setListener(this);
			new Thread(netAdToolTask).start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The item comes from the AdGridAdapter attached in onTaskRunSuccessful; click types 0, 1
		// and 2 open the ad, and any other type does nothing.
		Adapter adapter = adapterView.getAdapter();
		AdvertisementModel adModel = (AdvertisementModel)adapter.getItem(position);
		switch(adModel.getClickType()){
		case 0:
		case 1:
		case 2:
			ActivityUtil.onAdActivityClicked(mContext,adModel);
			break;
		}
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		//处理小工具
		if(tag == NET_TAG_TOOLBOX){
			// Kept in a field so initData can tell the list is already loaded.
			findResultData = (AdvertisementResultData)engine.getResultData();
			//判断标题
			if(!TextUtils.isEmpty(findResultData.getListTitle())){
				toolBoxTitle.setText(findResultData.getListTitle());
			}
			final ArrayList<AdvertisementModel> list = findResultData.getModels();
			// The adapter is built even for a null or empty list but is only attached when the
			// list has items, so an empty response leaves the grid and the toolbox header
			// untouched.
			AdGridAdapter serviceAdapter = new AdGridAdapter(mContext,list);
			//竖版显示
			serviceAdapter.setAllVertical(true);
			if(list != null && list.size() > 0){
				//添加“小工具标记”
				find_baibao_layout.setVisibility(View.VISIBLE);				
				findMoreListView.setAdapter(serviceAdapter);
				hasTools = true;
			}else{
				hasTools = false;
			}
			
			// Called after each response, because either one may arrive last.
			showEmpty();
			
			return;
		}
		if(tag == NET_TAG_TOOLBOX_CUSTOM){
			//处理自定义广告
			toolboxCategoryResultData = (AdToolboxCategoryResultData)engine.getResultData();
			Map<String, ArrayList<AdvertisementModel>> map = toolboxCategoryResultData.getAdModelMaps();
			// Blocks are appended in the order their tasks complete, not in key order, and keys
			// with fewer than three models produce no block.
			if(map != null && map.size() > 0){
				Set<String> keys = map.keySet();
				for(String key : keys){
					new CategoryAdView().execute(key);
				}
				// True once the map has any key, even if every key later yields no view.
				hasCustom = true;
			}else{
				hasCustom = false;
			}
			showEmpty();
			
			return;
		}
		
	}
	
	private void showEmpty(){
		if(hasTools != null && hasCustom != null && !hasTools && !hasCustom){
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds one category block for the key in params[0]: doInBackground inflates and fills it
	 * from toolboxCategoryResultData, and onPostExecute adds it to customLayout; a null view, from
	 * missing data or too few models, is dropped.
	 */
	private class CategoryAdView extends AsyncTask<String, Void, View>{

		@Override
		protected View doInBackground(String... params) {
			View view = null;
			if(toolboxCategoryResultData != null &&
					toolboxCategoryResultData.getAdCategoryCount() != 0){
				ArrayList<AdvertisementModel> mList = toolboxCategoryResultData.getAdCategoryByKey(params[0]);
				view = getAdCategoryLinearLayout(params[0],mList);
			}

			return view;
		}
		
		@Override
		protected void onPostExecute(View view){
			if(view != null){
				synchronized (customLayout) {
					customLayout.addView(view);
				}
			}
		}
		
	}
	

	@Override
	public void onTaskRunError(int tag) {
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * Fills the header and the first row: models[0] goes into the large cell, and models[1] and
	 * models[2] go into cells 2 and 3; with fewer than three models nothing is set.
	 */
	private void showDataReview(View v,String categoryTitle,AdvertisementModel... models){
		if(models.length >= 3){
			((TextView)v.findViewById(R.id.find_ad_custom_title)).setText(categoryTitle);
			//大图
			setAdCategoryBigItemData(v, models[0]);
			setAdCategoryItemData(v, R.id.find_ad_custom_2, models[1]);
			setAdCategoryItemData(v, R.id.find_ad_custom_3, models[2]);
		}
	}
	
	

	
	/**
	 * Shows the row itemLayoutId and fills its two cells; with fewer than two models the row stays
	 * as inflated.
	 */
	private void showDataCustom(View v,int itemLayoutId,int item1,int item2,AdvertisementModel... models){
		if(models.length >= 2){
			v.findViewById(itemLayoutId).setVisibility(View.VISIBLE);
			setAdCategoryItemData(v, item1, models[0]);
			setAdCategoryItemData(v, item2, models[1]);
		}
	}
	
	
	/**
	 * Fills the large first cell, whose children use the _1 ids, and makes the whole
	 * find_ad_custom_1 container open the ad on tap.
	 */
	private void setAdCategoryBigItemData(final View v,final AdvertisementModel model){
		TextView title = (TextView)v.findViewById(R.id.item_title_1);
		TextView tip = (TextView)v.findViewById(R.id.item_tip_1);
		ImageView image = (ImageView)v.findViewById(R.id.item_image_1);
		title.setText(model.getTitle());
		tip.setText(model.getSubTitle());
		// Colors come from the model's color strings through StringUtil.parseToColor.
		title.setTextColor(StringUtil.parseToColor(model.getColorTitle()));
		tip.setTextColor(StringUtil.parseToColor(model.getColorSubTitle()));
		// The image is queued through showPicHandler rather than loaded here.
		sendToMainThread(image,model.getPicUrl());
		v.findViewById(R.id.find_ad_custom_1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				ActivityUtil.onAdActivityClicked(mContext,model);
			}
		});
	}
	
	/**
	 * Same filling as the big cell, but for a small cell whose children use unsuffixed ids; if
	 * itemId is absent from v, it returns null and changes nothing.
	 */
	private View setAdCategoryItemData(final View v,int itemId,final AdvertisementModel model){
		final View view = v.findViewById(itemId);
		if(view != null){
			TextView title = (TextView)view.findViewById(R.id.item_title);
			TextView tip = (TextView)view.findViewById(R.id.item_tip);
			ImageView image = (ImageView)view.findViewById(R.id.item_image);
			title.setText(model.getTitle());
			tip.setText(model.getSubTitle());
			title.setTextColor(StringUtil.parseToColor(model.getColorTitle()));
			tip.setTextColor(StringUtil.parseToColor(model.getColorSubTitle()));
			sendToMainThread(image,model.getPicUrl());
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					ActivityUtil.onAdActivityClicked(mContext,model);
				}
			});
		}
		return view;
	}
	
	/**
	 * Inflates one category block and fills rows by model count: 0 to 2 models return null, 3 to 4
	 * fill the first row, 5 to 6 add row 2, 7 to 8 add row 3, and 9 or more add row 4. Models past
	 * the last full row are not shown, so 6 models use indices 0 to 4 and model 5 is left out.
	 */
	private View getAdCategoryLinearLayout(String text,ArrayList<AdvertisementModel> models){
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_find_custom_ad,null);
		((TextView)v.findViewById(R.id.find_ad_custom_title)).setText(text);
		switch(models.size()){
		case 0:
		case 1:
		case 2:
			// Returning null here makes CategoryAdView skip this key.
			v = null;
			break;
		default:
			if(models.size() >= 3 && models.size() < 5){
				showDataReview(v,text,models.get(0),models.get(1),models.get(2));
			}else if(models.size() >= 5 && models.size() < 7){
				showDataReview(v,text,models.get(0),models.get(1),models.get(2));
				showDataCustom(v,R.id.find_ad_custom_layout_2, R.id.find_ad_custom_4, R.id.find_ad_custom_5, models.get(3),models.get(4));
			}else if(models.size() >= 7 && models.size() < 9){
				showDataReview(v,text,models.get(0),models.get(1),models.get(2));
				showDataCustom(v,R.id.find_ad_custom_layout_2, R.id.find_ad_custom_4, R.id.find_ad_custom_5, models.get(3),models.get(4));
				showDataCustom(v,R.id.find_ad_custom_layout_3, R.id.find_ad_custom_6, R.id.find_ad_custom_7, models.get(5),models.get(6));
			}else if(models.size() >= 9){
				showDataReview(v,text,models.get(0),models.get(1),models.get(2));
				showDataCustom(v,R.id.find_ad_custom_layout_2, R.id.find_ad_custom_4, R.id.find_ad_custom_5, models.get(3),models.get(4));
				showDataCustom(v,R.id.find_ad_custom_layout_3, R.id.find_ad_custom_6, R.id.find_ad_custom_7, models.get(5),models.get(6));
				showDataCustom(v,R.id.find_ad_custom_layout_4, R.id.find_ad_custom_8, R.id.find_ad_custom_9, models.get(7),models.get(8));
			}
			break;
		}
		return v;
	}



	/**
	 * Created when the fragment is constructed, so it handles messages on the Looper current at
	 * that time; displayImage runs there with the URL carried in the Bundle.
	 */
	private Handler showPicHandler = new Handler() {
		@Override  
        public void handleMessage(Message msg) {  
			switch (msg.what) {
			case TO_PREVIEW_IMAGE:
				ImageView imageView = (ImageView)msg.obj;
				Bundle bundle = msg.getData();
				ImageLoader.getInstance().displayImage(bundle.getString("image"), imageView);
				break;
			}
			
		}  
	};
	/**
	 * Posts the view and URL as one message instead of calling ImageLoader directly, because
	 * callers include CategoryAdView.doInBackground, which runs off the UI thread.
	 */
	public void sendToMainThread(ImageView imageView,String url) {
		Message msg = new Message();
		msg.what = TO_PREVIEW_IMAGE;
		msg.obj = imageView;
		Bundle bundle = new Bundle();
		bundle.putString("image", url);
		msg.setData(bundle);
		showPicHandler.sendMessage(msg);
	}
	
}
