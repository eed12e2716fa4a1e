/*
 * Shows a swipeable pager of question fragments and leaves it to subclasses to say which questions
 * to load and what the title bar does. onCreate reads the intent extras, builds the views and then
 * starts the load. Subclasses fill mQuestionList and mSize in getQuestionsData on a worker thread.
 * onPostGetQesList then runs on the handler's thread to build the fragments and refresh the
 * adapter. The selected page is kept in mCurrentItemId, which the title, delayed next-question
 * jumps and the result screen all read. A scrolling text ad is shown at the top on each resume
 * when showAdView is set and the application holds ad data.
 */
package com.android.cheyoohdriver.qes.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.activity.ManagerAnswerResultActivity;
import com.android.cheyoohdriver.adapter.QusetionListPagerAdapter;
import com.android.cheyoohdriver.fragment.BaseQuestionFragment;
import com.android.cheyoohdriver.inteface.IQuestionFragment;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesFragmenBottomBarFactory;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.QuestionFragmentFactory;
import com.android.cheyoohdriver.utils.UITools;
import com.android.cheyoohdriver.view.BaseQuestionFragmentBottomBar;
import com.android.cheyoohdriver.view.FixedSpeedScroller;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.ScrollTextView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜和错题公共基类
 * 
 */
public abstract class BaseQesPagerActivity extends FragmentActivity implements
		TitleBarLayout.TitleBackListener, IQuestionFragment {
	public static String QUESTION = "question";
	/**
	 * Request code used when opening the answer result screen.
	 */
	public static int ANSWER = 1;
	public static String ANSWER_INDEX = "answerIndex";
	public static String INDEX = "index";
	/**
	 * Action ids passed to the title bar's addAction; subclasses pick one for their delete button.
	 */
	protected static int ACTION_GUESS = 1;
	protected static int ACTION_ERROR = 2;
	protected static int ACTION_SIMULATION = 3;
	protected static int ACTION_QUIT = 4;
	protected static int ACTION_NEXT_QES = 5;
	private ViewPager mViewPager;
	private FrameLayout contentView;
	/**
	 * Pages shown by the pager. createQesFragments replaces this list with a new object, so the
	 * adapter only sees it after updataAdapter.
	 */
	protected List<BaseQuestionFragment> mList = new ArrayList<BaseQuestionFragment>();
	/**
	 * Zero-based index of the selected page, updated in onPageSelected.
	 */
	protected int mCurrentItemId = 0;
	protected TitleBarLayout mTitle;
	/**
	 * The posted callbacks touch views, so this handler must be bound to the main looper. A
	 * no-argument Handler takes the looper of the thread that first initializes this class.
	 */
	protected static Handler myHandler = new Handler();
	private QusetionListPagerAdapter mAdapter;
	protected LoadingView mLoadingView;
	private View bottomView;
	protected int mQuestionListType;
	private ScrollTextView mScrollingTextView;
	protected QesSizeChangeObserver mDChangeObserver;
	protected String mCarType;
	RelativeLayout textTopAdViewLayout;
	ImageView textTopAdViewNext;
	/**
	 * Filled by getQuestionsData on the worker thread and read by createQesFragments afterwards.
	 */
	protected List<Question> mQuestionList = new ArrayList<Question>();
	public Context context;
	protected BaseQuestionFragmentBottomBar questionFragmentBottomBar;
	private CheyoohdriveApp app;
	/**
	 * Read in onResume, so a subclass must set it before the first resume, for example before
	 * calling super.onCreate.
	 */
	public boolean showAdView = true;// 判断是否显示广告，true:显示；false：隐藏
	/**
	 * Number of loaded items; zero leaves the error view showing, and it is the page count used by
	 * nextFragment.
	 */
	protected int mSize;
	protected int mAllQuestionSize;
	protected int mSubject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_qeuestion_list);
		context = this;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Intent data must come first because the load reads mSubject. initView must also run
		// before the load because it sets mCarType, which getQuestionsData passes on.
		getIntentData();
		initView();
		getQuestionsTask();
		mDChangeObserver = QesSizeChangeObserver.newInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		app = (CheyoohdriveApp) this.getApplication();
		showTextAdViewTop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void getIntentData() {
		// Defaults: ORDER list type, size 0 and subject 1 when the extras are absent.
		mQuestionListType = getIntent().getIntExtra("questionListType", QuestionFragmentFactory.ORDER);
		mAllQuestionSize = getIntent().getIntExtra("size", 0);
		mSubject = getIntent().getIntExtra("subject", 1);
	}

	private void initView() {
		initTitleView();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter starts with the initial empty list and receives the real fragments later
		// through updataAdapter.
		mAdapter = new QusetionListPagerAdapter(getSupportFragmentManager(),
				mList);
		mViewPager.setAdapter(mAdapter);
		contentView = (FrameLayout) findViewById(R.id.layout_content);
		setViewPageScroll();
		mScrollingTextView = (ScrollTextView) findViewById(R.id.question_top_ad_view);// 顶部ad
		textTopAdViewLayout = (RelativeLayout) findViewById(R.id.ad_text_top_view);
		textTopAdViewNext = (ImageView) findViewById(R.id.ad_text_top_next);
		mCarType = Prefs.getCarType(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int item) {
				// Keeps the index that title updates, deletion and nextFragment rely on.
				mCurrentItemId = item;
				updateTitleTextAndAction();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// do nothing

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// do nothing

			}
		});
		textTopAdViewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextAdViewOnClickListener();
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.loading_view_layout);
	}

	protected void initTitleView() {
		mTitle = (TitleBarLayout) findViewById(R.id.title_layout);
		mTitle.showBackIndicator(true);
		mTitle.showNavigation(false);
		setTitleListener();
	}

	protected abstract void setTitleListener();

	/**
	 * 设置viewpage的切换速度
	 */
	private void setViewPageScroll() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mViewPager.getContext());
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	// 底部添加工具栏
	protected void addBottomBar() {
		// initBottomBar does nothing here, so a bar is added only when a subclass sets
		// questionFragmentBottomBar.
		initBottomBar();
		if (questionFragmentBottomBar != null) {
			bottomView = questionFragmentBottomBar.getBottomBarView();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			contentView.addView(bottomView, params);
			questionFragmentBottomBar.updateView();
		}
	}

	protected abstract void updateTitleTextAndAction();

	private void showLoadingLayout() {
		mLoadingView.showWaitView();
		mViewPager.setVisibility(View.GONE);
	}

	private void hideLoadingLayout() {
		mLoadingView.hideWaitView();
		mViewPager.setVisibility(View.VISIBLE);
	}

	// 加载题目列表task
	protected void getQuestionsTask() {
		// The pager stays hidden behind the wait view until the data arrives.
		showLoadingLayout();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread, so implementations must not touch views.
				getQuestionsData();
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						// Fragments are built before the size check, so this also runs when
						// nothing was loaded.
						onPostGetQesList();
						// With no items the pager stays hidden and the error message replaces the
						// wait view.
						if (mSize == 0) {
							mLoadingView.showErrorView(getResources().getString(
									R.string.ptr1_loading_error));
						} else {
							hideLoadingLayout();
							// The first-use overlay is shown once; the preference is cleared right
							// after the overlay is made visible.
							if (Prefs
									.isFristOpenQesPager(BaseQesPagerActivity.this)) {
								final LinearLayout mFirstOpenLayout = (LinearLayout) findViewById(R.id.layout_first_open);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// A 50 dp bottom margin converted to pixels for the current screen
								// density.
								params.bottomMargin = UITools.dip2px(
										getApplication(), 50f);
								ImageView image = new ImageView(getApplication());
								image.setLayoutParams(params);
								image.setBackgroundResource(R.drawable.qes_first);
								mFirstOpenLayout.addView(image);

								mFirstOpenLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// Tapping anywhere on the overlay hides it and drops
												// its image.
												mFirstOpenLayout
														.setVisibility(View.GONE);
												mFirstOpenLayout
														.removeAllViews();
											}
										});
								mFirstOpenLayout.setVisibility(View.VISIBLE);
								Prefs.setFristOpenQesPager(
										BaseQesPagerActivity.this, false);
							}
						}
					}

				});
			}
		}).start();
	}

	protected abstract void getQuestionsData();

	protected abstract void onPostGetQesList();

	protected void setItemPager(int id) {
		mViewPager.setCurrentItem(id);
	}

	protected void updataAdapter() {
		// The new list must be handed over because mList may have been replaced rather than
		// modified.
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}

	protected abstract void addTitleAction();

	protected void initBottomBar() {
	};

	protected abstract void onBack();

	@Override
	public void onBackPressed() {
		// The default back handling runs before the subclass hook.
		super.onBackPressed();
		onBack();
	}

	@Override
	public void nextFragment() {
		// Uses mSize as the page count.
		nextFragment(mCurrentItemId, mSize);
	}

	@Override
	public void deleteCurrentFragment() {
	}

	/**
	 * 延时跳到下一题
	 * 
	 */
	protected void nextFragment(final int currentItemId, int size) {
		// With size 5, page 3 moves to page 4 after 200 ms, while page 4 stays put. The target
		// comes from the captured index, not from the page selected when the delay ends.
		if (currentItemId < size - 1) {
			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mViewPager.setCurrentItem(currentItemId + 1);
				}
			}, 200);
		}
	}

	/**
	 * 创建题目fragment列表
	 * 
	 */
	protected void createQesFragments() {
		// The factory picks the fragment kind from mQuestionListType and replaces mList with the
		// result.
		QuestionFragmentFactory questionFragmentFactory = new QuestionFragmentFactory(
				mSubject, this);
		questionFragmentFactory.setQuestionList(mQuestionList);
		mList = questionFragmentFactory.createFragmentList(mQuestionListType);
	}

	/**
	 * 创建题目fragment列表
	 * 
	 */
	protected void createQesFragments(boolean ad) {
		// Same as above, with the ad flag passed on to the factory.
		QuestionFragmentFactory questionFragmentFactory = new QuestionFragmentFactory(
				mSubject, this, ad);
		questionFragmentFactory.setQuestionList(mQuestionList);
		mList = questionFragmentFactory.createFragmentList(mQuestionListType);
	}

	/**
	 * Passes the bottom bar type, the current index and the subject, so the result screen can open
	 * at the same question.
	 */
	protected void gotoQesResultManagerActivity(int bottomType) {
		Intent intent = new Intent(this, ManagerAnswerResultActivity.class);
		intent.putExtra(QesFragmenBottomBarFactory.BOTTOM_TYPE, bottomType);
		intent.putExtra(QesFragmenBottomBarFactory.INDEX, mCurrentItemId);
		intent.putExtra("subject", mSubject);
		this.startActivityForResult(intent, ANSWER);
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	/**
	 * 顶部ad
	 */
	BottomADViewBaseResultData data;

	/**
	 * app is assigned in onResume just before this call. The fetched data is kept in the field so
	 * the click handler picks from the same ads that are scrolling.
	 */
	private void showTextAdViewTop() {
		if (showAdView) {
			data = app.getQuestionTopAd();
			if (data != null && data.getBottomAdCount() > 0) {
				textTopAdViewLayout.setVisibility(View.VISIBLE);
				ADEventUtil.showTextAdScoll(context, mScrollingTextView, data,
						BaseQesPagerActivity.class.getSimpleName());
			} else {
				textTopAdViewLayout.setVisibility(View.GONE);
			}

		} else {
			textTopAdViewLayout.setVisibility(View.GONE);
		}
	}

	private void TextAdViewOnClickListener() {
		try {
			// Opens the ad at the scrolling view's current step; any exception is caught and
			// logged so a bad index cannot crash the screen.
			if (data != null && data.getBottomAdCount() > 0) {
				AdvertisementModel model = data
						.getBottomAdItemAtPosition(mScrollingTextView
								.getNowStep());
				ADEventUtil.gotoClickListenter(context, model,
						BaseQesPagerActivity.class.getSimpleName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
