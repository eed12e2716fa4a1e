/*
 * Shows a set of images in a swipeable full-screen pager with a page counter, save and share
 * buttons, and an ask-price button for car images. getData reads the intent and picks the source:
 * car images arrive ready in the intent, while mall and info images are loaded by a NetTask on a
 * background thread, whose success callback fills mPics and calls showContent. mCurrentIndex is
 * shared by the page listener, the title counter, save, share and the boundary callbacks, so each
 * acts on the page last selected. The boundary callbacks from the zoomable images switch the
 * pager's touch handling, so a zoomed image can be panned before the pager turns the page.
 */
package com.android.cheyoohdriver.activity.car;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.cheyoohdriver.adapter.car.GalleryPagerAdapter;
import com.android.cheyoohdriver.model.car.AskCarPriceInfoModel;
import com.android.cheyoohdriver.model.car.PicModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.InfoGalleryNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.GalleryResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.FileCache;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.view.CustomViewPager;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.android.cheyoohdriver.view.scaleimageview.DragToBoundaryListener;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Full-screen image pager for three sources. Car images arrive in the intent; mall and info images
 * are fetched with mCmd and param, which are set in getData.
 */
public class GalleryActivity extends BaseActivity implements
		NetTask.NetTaskListener, View.OnClickListener, DragToBoundaryListener,
		TitleBarLayout.TitleBackListener, LoadingView.IReloadDataDelegate {
	/**
	 * These values are compared with the EXTRA_TYPE extra; a missing or unknown type falls through
	 * to the info branch in getData.
	 */
	public static final String TYPE_MALL_IMAGES = "mall_images";
	public static final String TYPE_CAR_IMAGES = "car_images";
	public static final String TYPE_INFO_IMAGES = "info_images";
	public static final String EXTRA_TYPE = "gallery_type";
	public static final String EXTRA_INFO_ID = "information_id";
	public static final String EXTRA_THREAD_ID = "thread_id";
	public static final String EXTRA_CUR_INDEX = "current_index";
	private final static String TAG = "GalleryActivity";

	private static final String CMD_INFO = "information_gallery";
	private static final String CMD_MALL = "mall_showimages";
	/**
	 * Only the mall type replaces this default command.
	 */
	private String mCmd = CMD_INFO;
	private String mType;
	private CustomViewPager mViewPager;
	private GalleryPagerAdapter mAdapter;
	/**
	 * Replaced as a whole by the intent list or the server result; for car images it is null if
	 * the "images" extra is absent.
	 */
	private ArrayList<PicModel> mPics = new ArrayList<PicModel>();
	/**
	 * True means the next tap hides the bars, so the first tap hides them.
	 */
	private boolean mIsNeedHideControler = true;
	private String mInfoId;
	private NetTask mNetTask;
	private LoadingView mWaitView;
	private View mToolbar;
	/**
	 * Zero-based pager position.
	 */
	private int mCurrentIndex;
	/**
	 * Query string built by getData for the mall or info request.
	 */
	private String param;
	private TitleBarLayout mTitleLayout;
	private AskCarPriceInfoModel mAskPriceInfoModel;

	@Override
	protected int getLayoutResId() {
		return R.layout.gallery_layout;
	}

	@Override
	protected void getIntentData() {
		// initViews branches on mType and getImages reads mCmd and param, so these fields must be
		// set here before the views are built.
		getData();
	}

	@Override
	protected void initView() {
		initViews();
	}

	@Override
	protected void initTitle() {
		mTitleLayout = (TitleBarLayout) findViewById(R.id.title_layout);
		mTitleLayout.showNavigation(false);
		mTitleLayout.setTitleBackListener(this);
	}

	@Override
	protected void initData() {

	}

	private void initViews() {
		initTitle();
		mWaitView = new LoadingView(this, getRootView(), this);
		mViewPager = (CustomViewPager) findViewById(R.id.gallery_layout_pager);
		mToolbar = findViewById(R.id.gallery_layout_toolbar);
		findViewById(R.id.gallery_layout_save).setOnClickListener(this);
		findViewById(R.id.gallery_layout_share).setOnClickListener(this);
		// For car images no request is made; with a null or empty list, showContent is never
		// called and the pager stays empty.
		if (TYPE_CAR_IMAGES.equals(mType)) {
			findViewById(R.id.tv_consult).setVisibility(View.VISIBLE);
			mToolbar.setBackgroundResource(R.color.black);
			findViewById(R.id.tv_consult).setOnClickListener(this);
			if (mPics != null && mPics.size() > 0) {
				LogUtil.e(TAG, " -- init Title ---" + mPics.get(0).getUrl());
				showContent();
			}
		}else{
			startGetInfoGallery();
		}
	}

	/**
	 * A new adapter is built on each call, so a reload starts the pager again from mCurrentIndex.
	 */
	private void showContent() {
		mWaitView.hideLoadingView();
		mViewPager.setVisibility(View.VISIBLE);
		mAdapter = new GalleryPagerAdapter(this, mPics, this, this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPagerPageChangeListener());
		mViewPager.setCurrentItem(mCurrentIndex);
		// The addition runs left to right, so index 0 of 5 pictures gives 0+1=1 and then the text
		// "1/5".
		mTitleLayout.setTitleText(mCurrentIndex + 1 + "/" + mPics.size());
	}

	/**
	 * The checks keep mCurrentIndex inside the list, so a save on an empty or partly loaded list
	 * does nothing.
	 */
	private void savePic() {
		if (mPics != null && mCurrentIndex >= 0 && mPics.size() > mCurrentIndex && mPics.size() > 0
				&& mPics.get(mCurrentIndex) != null) {
			String url = mPics.get(mCurrentIndex).getUrl();
			FileCache fileCache = new FileCache(this);
			// The cached copy of the image is found by its URL, so the save works only if the
			// image was already cached.
			File src = fileCache.getFile(url);
			// change cache file's name to image name such as http:xxx.jpg
			// the image name is xxx.jpg
			String fileName = URLUtil.guessFileName(url, null, null);
			if (TextUtils.isEmpty(fileName)) {
				fileName = "unknown.jpg";
			}
			// A file with the same name in Config.ROOT_DIR is overwritten, because
			// FileOutputStream truncates an existing file.
			File dest = new File(Config.ROOT_DIR + "/" + fileName);
			boolean ret = copyFile(dest, src);
			if (ret) {
				String text = String.format(GalleryActivity.this
						.getString(R.string.save_file_success_at), dest
						.getAbsolutePath());
				Toast.makeText(GalleryActivity.this, text, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(GalleryActivity.this, R.string.save_fail, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still running and clears the listener, so the task no longer points
		// at this activity.
		if (mNetTask != null) {
			mNetTask.cancel();
			mNetTask.setListener(null);
			mNetTask = null;
		}
	}

	/**
	 * Returns true only after the whole file has been copied; a missing source or a null
	 * destination logs and returns false.
	 */
	private boolean copyFile(File dest, File src) {
		boolean result = false;
		if (src != null && src.exists() && dest != null) {
			try {
				InputStream inputStream = new FileInputStream(src);
				FileOutputStream outputStream = new FileOutputStream(dest);
				// Copies in chunks of up to 256 KB; only the bytes read are written on each pass.
				byte[] buffer = new byte[256 * 1024];
				int byteread = 0;
				while ((byteread = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, byteread);
				}
				inputStream.close();
				outputStream.close();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.d(TAG, "param error");
		}
		return result;
	}

	private void getData() {
		Intent intent = getIntent();
		mType = intent.getStringExtra(EXTRA_TYPE);
		mInfoId = intent.getStringExtra(EXTRA_INFO_ID);
		// Defaults to the first picture when the extra is absent.
		mCurrentIndex = intent.getIntExtra(EXTRA_CUR_INDEX, 0);
		if (TYPE_CAR_IMAGES.equals(mType)) {
			mPics = intent.getParcelableArrayListExtra("images");
			mAskPriceInfoModel = (AskCarPriceInfoModel) intent
					.getSerializableExtra("askPriceInfoModel");
			LogUtil.d(TAG, "mType " + mType + "mPics " + mPics);
		} else if (TYPE_MALL_IMAGES.equals(mType)) {// mall
			mCmd = CMD_MALL;
			String spType = intent.getStringExtra("spType");
			String spId = intent.getStringExtra("spId");
			// For example, spType "a" and spId "7" give "type=a&id=7".
			param = "type=" + spType + "&id=" + spId;
		} else {// 资讯
			// For example, mInfoId "12" gives "information_id=12".
			param = EXTRA_INFO_ID + "=" + mInfoId;
			// The info index from the intent is treated as one above the pager position, so an
			// extra of 3 opens page 2.
			mCurrentIndex = mCurrentIndex - 1;
		}
	}

	private void startGetInfoGallery() {
		// The spinner shows and the pager is hidden until a result or an error arrives.
		mWaitView.showLoadingView();
		mViewPager.setVisibility(View.GONE);
		getImages();
	}

	private void getImages() {
		// The engine is built from mCmd and param, so getData must have run first.
		BaseNetEngine engine = new InfoGalleryNetEngine(mCmd, param);
		// The tag 0 is passed on to the callbacks, which ignore it.
		mNetTask = new NetTask(this, engine, 0);
		mNetTask.setListener(this);
		new Thread(mNetTask).start();
	}

	/**
	 * Both the pager and the toolbar are removed from the layout so that only the LoadingView
	 * error state shows.
	 */
	private void showError() {
		mViewPager.setVisibility(View.GONE);
		mToolbar.setVisibility(View.GONE);
		mWaitView.showErrorView(null, -1);
	}

	private class ViewPagerPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the index in step with the page shown, so save, share and the boundary checks
			// act on it.
			mCurrentIndex = position;
			mTitleLayout.setTitleText(mCurrentIndex + 1 + "/" + mPics.size());
		}

	}

	/**
	 * Entry animations make the bar visible when they start and exit animations hide it when they
	 * end, so a bar stays on screen while it slides. INVISIBLE keeps its layout space. For car
	 * images only the title bar slides and the toolbar stays put.
	 */
	private void hideOrShowControler(final boolean isNeedHide) {
		Animation titleLayoutAnim = null;
		Animation galleryLayoutAnim = null;
		if (isNeedHide) {
			titleLayoutAnim = AnimationUtils.loadAnimation(this,
					R.anim.top_panel_exit);
			galleryLayoutAnim = AnimationUtils.loadAnimation(this,
					R.anim.bottom_panel_exit);
		} else {
			titleLayoutAnim = AnimationUtils.loadAnimation(this,
					R.anim.top_panel_entry);
			galleryLayoutAnim = AnimationUtils.loadAnimation(this,
					R.anim.bottom_panel_entry);
		}
		titleLayoutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (!isNeedHide) {
					mTitleLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isNeedHide) {
					mTitleLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
		galleryLayoutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (!isNeedHide) {
					mToolbar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isNeedHide) {
					mToolbar.setVisibility(View.INVISIBLE);
				}
			}
		});
		mTitleLayout.startAnimation(titleLayoutAnim);
		if (!TYPE_CAR_IMAGES.equals(mType)) {
			mToolbar.startAnimation(galleryLayoutAnim);
		}
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		GalleryResultData result = (GalleryResultData) engine.getResultData();
		// Only error code 0 counts as success; any other code shows the error view.
		if (result.getErrorCode() == 0) {
			mPics = result.getPics();
			showContent();
			// showError sets the toolbar to GONE, so after a reload that succeeds the toolbar
			// takes on the title bar's visibility again; for example, GONE with a visible title
			// becomes VISIBLE.
			if (mToolbar.getVisibility() != mTitleLayout.getVisibility()) {
				mToolbar.setVisibility(mTitleLayout.getVisibility());
			}
		} else {
			showError();
		}
	}

	@Override
	public void onTaskRunError(int tag) {
		showError();
	}

	@Override
	public void onTaskRunCanceled(int tag) {

	}

	@Override
	public void onGetToLeftBoundary() {
		// On the first page there is nothing to the left, so the pager stops taking touch and the
		// image keeps the gesture.
		if (mCurrentIndex != 0) {
			mViewPager.setIsNeedHandleEvent(true);
			mViewPager.setReverseTouchNotHandleEvent(CustomViewPager.TouchOrientation.RIGHT);
		} else {
			mViewPager.setIsNeedHandleEvent(false);
		}
	}

	@Override
	public void onGetToRightBoundary() {
		// With 5 pages, index 4 is the last one, and there the pager stops taking touch.
		if (mCurrentIndex != mViewPager.getAdapter().getCount() - 1) {
			mViewPager.setIsNeedHandleEvent(true);
			mViewPager.setReverseTouchNotHandleEvent(CustomViewPager.TouchOrientation.LEFT);
		} else {
			mViewPager.setIsNeedHandleEvent(false);
		}
	}

	@Override
	public void onGetToTopBoundary() {

	}

	@Override
	public void onGetToBottomBoundary() {

	}

	@Override
	public void onCanNotDrag() {
		// An image that can't be panned gives every gesture to the pager.
		mViewPager.setIsNeedHandleEvent(true);
	}

	@Override
	public void onLeaveBoundary() {
		// Leaving a boundary or scaling hands touch back to the image so that it can be panned or
		// zoomed.
		mViewPager.setIsNeedHandleEvent(false);
	}

	@Override
	public void onScale() {
		mViewPager.setIsNeedHandleEvent(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_layout_share:
			sharePic(mCurrentIndex);
			break;
		case R.id.gallery_layout_save:
			savePic();
			break;
		case R.id.tv_consult:
			// The button does nothing when no ask-price model came with the intent.
			if (mAskPriceInfoModel != null) {
				QuotesAskPriceActivity.gotoAskPriceActivity(this,
						mAskPriceInfoModel.getCarId(),
						mAskPriceInfoModel.getCityName(),
						mAskPriceInfoModel.getCarName(),
						mAskPriceInfoModel.getCarType(),
						mAskPriceInfoModel.getCarPic(),
						mAskPriceInfoModel.getCurrentPrice(),
						mAskPriceInfoModel.getFrom(),
						mAskPriceInfoModel.getPageEnter(), "");				
			}
			break;
		default:
			// Clicks from any other view toggle the bars, but only once the pager is showing
			// content.
			if (mViewPager.getVisibility() == View.VISIBLE) {
				hideOrShowControler(mIsNeedHideControler);
				mIsNeedHideControler = !mIsNeedHideControler;
			}
			break;
		}

	}

	private void sharePic(int index) {
		// The bounds check keeps a share on an empty list or a stale index from doing anything.
		if (index >= 0 && index < mPics.size()) {
			PicModel picModel = mPics.get(index);
			OnekeyShare oneKeyShare = new OnekeyShare();
			oneKeyShare.setTitle(getString(R.string.share_pic_from_cheyooh));
			oneKeyShare.setSite(getString(R.string.share_pic_from_cheyooh));
			oneKeyShare.setSiteUrl(picModel.getUrl());
			oneKeyShare.setUrl(picModel.getUrl());
			oneKeyShare.setTitleUrl(picModel.getUrl());
			oneKeyShare.setText(getString(R.string.share_pic_from_cheyooh));
			oneKeyShare.setImageUrl(picModel.getUrl());
			// Wechat, Wechat Moments and QQ get the share text set again in their own share
			// parameters; other platforms keep the values set above.
			oneKeyShare
					.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

						@Override
						public void onShare(Platform platform,
								Platform.ShareParams paramsToShare) {
							String name = platform.getName();
							if (name.equals(Wechat.NAME)
									|| name.equals(WechatMoments.NAME)
									|| name.equals(QQ.NAME)) {
								paramsToShare.text = GalleryActivity.this
										.getString(R.string.share_pic_from_cheyooh);
							}
						}
					});
			// The share UI is opened with the application context.
			oneKeyShare.show(getApplicationContext());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs on each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void reloadData() {
		// Car images come with the intent; the info and mall images are asked of the server again.
		if (!TYPE_CAR_IMAGES.equals(mType)) {
			mViewPager.setVisibility(View.GONE);
			getImages();
		}
	}
}
