/*
 * Drives an exam home screen with four subject tabs. Tabs 1 and 4 show a practice module whose
 * buttons open question screens for the chosen subject, and tabs 2 and 3 show a video grid that is
 * fetched over the network the first time each tab is opened. Question counts are read off the
 * main thread by GetQuestionSizeTask into num, then pushed into a QesSizeChangeObserver, which
 * calls notifyDataChange back on this fragment. Banner and icon-grid ads, like the video list, are
 * NetTasks run on plain threads and answered through onTaskRunSuccessful or onTaskRunError by tag,
 * and onDestroy cancels them. subjectFlag is the shared state tying together the tabs, the count
 * query, the video request and the screens that are opened.
 */
package com.android.cheyoohdriver.fragment.exam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cheyoohdriver.activity.ErrorQuestionActivity;
import com.android.cheyoohdriver.activity.ExpandableAnimListActivity;
import com.android.cheyoohdriver.activity.GuessQuestionActivity;
import com.android.cheyoohdriver.activity.SimulationExamActivity;
import com.android.cheyoohdriver.activity.TraficSignAndMarkCategoryActivity;
import com.android.cheyoohdriver.activity.VideoStudyDetailActivity;
import com.android.cheyoohdriver.activity.ZhentiStudyActivity;
import com.android.cheyoohdriver.adapter.VideoStudyAdapter;
import com.android.cheyoohdriver.adapter.ads.AdGridAdapter;
import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.fragment.BaseFragment;
import com.android.cheyoohdriver.inteface.IQesSizeChange;
import com.android.cheyoohdriver.inteface.OnAdActivityClickListener;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.VideoStudyModel;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.VideoInfoNetEngine;
import com.android.cheyoohdriver.network.engine.cachestrategy.VideoInfoCache;
import com.android.cheyoohdriver.network.engine.home.AdvertisementNetEngine;
import com.android.cheyoohdriver.network.resultdata.VideoInfoResultData;
import com.android.cheyoohdriver.network.resultdata.find.AdvertisementResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.qes.activity.OrderPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.RadomPracticeQesPagerActivity;
import com.android.cheyoohdriver.qes.activity.WeekFinaleQesPagerActivity;
import com.android.cheyoohdriver.utils.ActivityUtil;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.LoadingView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.bannerview.BannerView;
import com.android.cheyoohdriver.view.find.DeployFrameGridView;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页-考试 fragment
 * ClassName: ExamFragment
 */
@SuppressLint("ResourceAsColor")
public class ExamFragment extends BaseFragment implements View.OnClickListener, NetTask.NetTaskListener, IQesSizeChange, AdapterView.OnItemClickListener,
        LoadingView.OnClickListener, OnAdActivityClickListener {

    // 顺序练习
    public static final int PRACTICE = 1;
    // 随机练习
    public static final int RANDOM_PRACTICE = 2;
    // 每周模拟考试
    public static final int WEEK_TEST = 5;
    // 顺序-随机-模拟考试传递参数
    public static final String QUESTION_LIST_TYPE = "questionListType";
    /**
     * Intent extra key for a question count; random practice, error review and guess review each
     * receive one of the num entries under it.
     */
    public static final String SIZE = "size";
    /**
     * Each request tag routes a NetTask callback: 1 is the video list, 3 the banner ads and 12 the
     * icon ads, so the values must stay distinct.
     */
    private static final int TASK_TAG = 1;
    private static final int TAG_BANNER = 3; // 网络请求Banner广告返回TAG
    /**
     * Filled with icon ads by onTaskRunSuccessful, but only when more than one ad comes back; its
     * clicks go to HomeIconItemClick, not to onItemClick.
     */
    private DeployFrameGridView examServiceGrid; // 车生活和周边服务


    // 广告数据
    private List<AdvertisementModel> MiddleAdIconDatas;
    public static final int NET_TAG_MIDDLE_ICON = 12;// 网络请求中加图标广告返回TAG

    // Views
    private LinearLayout exam_layout_subject_one;
    private LinearLayout exam_layout_subject_two;
    private LinearLayout exam_layout_subject_three;
    private LinearLayout exam_layout_subject_four;
    private LinearLayout exam_layout_module_one;
    private LinearLayout exam_layout_order;
    private LinearLayout exam_layout_zhenti;
    private LinearLayout exam_layout_jiaotong;
    private LinearLayout exam_layout_random;
    private LinearLayout exam_layout_error_qes;
    private LinearLayout exam_layout_simulation;
    private LinearLayout exam_layout_week_exam;
    private LinearLayout exam_layout_quess_qes;
    private LinearLayout exam_layout_module_two;
    private TextView exam_txt_subject_one;
    private TextView exam_txt_subject_two;
    private TextView exam_txt_subject_three;
    private TextView exam_txt_subject_four;
    private View exam_view_subject_one;
    private View exam_view_subject_two;
    private View exam_view_subject_three;
    private View exam_view_subject_four;
    private GridView exam_gridview_two_three;
    private LoadingView loading_view_layout;
    // 视频学习模块Views
    private TextView exam_txt_pre_knowledge;
    private TextView exam_txt_exam_success;
    private TextView exam_txt_get_licence;
    private TextView exam_txt_exam_new_man;
    // 轮播图
    private BannerView exam_banner;

    /**
     * Found in initView only to switch off the over-scroll effect.
     */
    private ScrollView exam_scroll;

    /**
     * The chosen subject tab, 1 to 4. It is read when a count task or video request actually runs,
     * so every click handler sets it before starting either one.
     */
    private int subjectFlag = 1;

    /**
     * Holds the error, weekly and guess counts between setDataChange and notifyDataChange; it is
     * created and given this fragment as an observer in initData.
     */
    private QesSizeChangeObserver mDataChangeObserver;

    /**
     * Question counts by index: 0 is the subject total, 1 the random-practice size (copied from
     * 0), 2 error questions, 3 weekly questions and 4 guess questions. Every entry is null until
     * the first GetQuestionSizeTask finishes, which is why the error and guess clicks test for
     * null.
     */
    private Integer[] num = new Integer[5];

    private String carType = "";

    // 数据
    private VideoStudyAdapter mAdapter;
    /**
     * If the stored car type matches none of the three constants, initVideoData leaves this value
     * unchanged, so it starts at 2.
     */
    private int mCarType = 2;// 车型(0代表 C1C2C3 1代表 A2B2, 2代表 A1A3B1)
    /**
     * The most recent video request. onLoadingViewClick reruns it after an error and onDestroy
     * cancels it; it is never added to adNetTasks.
     */
    private NetTask mNetTask;
    /**
     * Both lists are created once in initData and are cleared and refilled in place, so an adapter
     * built over one of them before the reply sees the data once notifyDataSetChanged runs.
     */
    private ArrayList<VideoStudyModel> mSubjectTwoDatas;
    private ArrayList<VideoStudyModel> mSubjectThreeDatas;
    /**
     * Every ad request started here, kept so that clearADNetTask can detach and cancel the ones
     * still running.
     */
    private LinkedList<NetTask> adNetTasks = new LinkedList<NetTask>();

    // 首次点击科二科三
    private boolean isClickTwo = false;
    /**
     * Marks that a video request has already been sent for subject two or three. onTaskRunError
     * and setFirstSub clear both flags, so the next visit to either tab sends a new request.
     */
    private boolean isClickThree = false;

    /**
     * Handles every plain click on the fragment. Subject tabs restyle the page and reload their
     * data, and the module buttons open a screen with subjectFlag as the "subject" extra.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.exam_layout_subject_one:
                subjectFlag = 1;
                switchSubject(subjectFlag);
                // Counts depend on the subject, so they are queried again after subjectFlag
                // changes; the task reads the flag when it runs.
                new GetQuestionSizeTask().execute();
                break;
            case R.id.exam_layout_subject_two:
                subjectFlag = 2;
                switchSubject(subjectFlag);
                // A new adapter is made on each visit over the list kept for this subject. On a
                // first visit the list is still empty until the video reply fills it.
                mAdapter = new VideoStudyAdapter(getActivity(), mSubjectTwoDatas);
                exam_gridview_two_three.setAdapter(mAdapter);
                if (!isClickTwo) {
                    // initVideoData sends subjectFlag as the subject, so the flag is set before
                    // this call. After a successful first request, later visits reuse the filled
                    // list without a network call.
                    initVideoData();
                    isClickTwo = true;
                }
                break;
            case R.id.exam_layout_subject_three:
                subjectFlag = 3;
                switchSubject(subjectFlag);
                mAdapter = new VideoStudyAdapter(getActivity(), mSubjectThreeDatas);
                exam_gridview_two_three.setAdapter(mAdapter);
                if (!isClickThree) {
                    initVideoData();
                    isClickThree = true;
                }
                break;
            case R.id.exam_layout_subject_four:
                subjectFlag = 4;
                switchSubject(subjectFlag);
                new GetQuestionSizeTask().execute();
                break;

            case R.id.exam_layout_order: // 顺序练习
                // The analytics event key depends on the subject: 4 picks the subject-four key and
                // any other value the subject-one key. The same rule is used for the other module
                // buttons.
                String orderStudy = "kemu_1_shunxulianxi";
                if (subjectFlag == 4) {
                    orderStudy = "kemu_4_shunxulianxi";
                }
                MobclickAgent.onEvent(getActivity(), orderStudy);
                intent = new Intent(getActivity(), OrderPracticeQesPagerActivity.class);
                intent.putExtra(QUESTION_LIST_TYPE, PRACTICE);
                intent.putExtra("subject", subjectFlag);
                startActivity(intent);
                break;
            case R.id.exam_layout_zhenti: // 考试真题
                intent = new Intent(getActivity(), ZhentiStudyActivity.class);
                intent.putExtra("subject", subjectFlag);
                startActivity(intent);
                break;
            case R.id.exam_layout_jiaotong: // 交通安全
                intent = new Intent(getActivity(), TraficSignAndMarkCategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.exam_layout_random: // 随机练习
                String ramdomStudy = "kemu_1_suijilianxi";
                if (subjectFlag == 4) {
                    ramdomStudy = "kemu_4_suijilianxi";
                }
                MobclickAgent.onEvent(getActivity(), ramdomStudy);
                intent = new Intent(getActivity(), RadomPracticeQesPagerActivity.class);
                intent.putExtra(QUESTION_LIST_TYPE, RANDOM_PRACTICE);
                intent.putExtra("subject", subjectFlag);
                // Passes the random-practice count. If the count task has not finished yet, this
                // extra is null.
                intent.putExtra(SIZE, num[1]);
                startActivity(intent);
                break;
            case R.id.exam_layout_error_qes: // 错题攻略
                // Error review opens only with a loaded, nonzero count. Null (counts not loaded
                // yet) and 0 both show a toast instead.
                if (num[2] == null || num[2] == 0) {
                    Utils.showToast(getActivity(), R.string.error_setting_null);
                } else {
                    String errorStudy = "kemu_1_cuotigonggu";
                    if (subjectFlag == 4) {
                        errorStudy = "kemu_4_cuotigonggu";
                    }
                    MobclickAgent.onEvent(getActivity(), errorStudy);
                    intent = new Intent(getActivity(), ErrorQuestionActivity.class);
                    intent.putExtra("subject", subjectFlag);
                    intent.putExtra(SIZE, num[2]);
                    startActivity(intent);
                }
                break;
            case R.id.exam_layout_simulation: // 模拟考试
                String simulateStudy = "kemu_1_monikaoshi";
                if (subjectFlag == 4) {
                    simulateStudy = "kemu_4_monikaoshi";
                }
                MobclickAgent.onEvent(getActivity(), simulateStudy);
                intent = new Intent(getActivity(), SimulationExamActivity.class);
                intent.putExtra("subject", subjectFlag);
                startActivity(intent);
                break;
            case R.id.exam_layout_week_exam: // 每周模拟考试
                String weekStudy = "kemu_1_benzhouyati";
                if (subjectFlag == 4) {
                    weekStudy = "kemu_4_benzhouyati";
                }
                MobclickAgent.onEvent(getActivity(), weekStudy);
                intent = new Intent(getActivity(), WeekFinaleQesPagerActivity.class);
                intent.putExtra(QUESTION_LIST_TYPE, WEEK_TEST);
                intent.putExtra("subject", subjectFlag);
                startActivity(intent);
                break;
            case R.id.exam_layout_quess_qes: // 猜题回顾
                // Same rule as error review, using the guess count in num[4].
                if (num[4] == null || num[4] == 0) {
                    Utils.showToast(getActivity(), R.string.guess_setting_null);
                } else {
                    String guessStudy = "kemu_1_mengtihuigu";
                    if (subjectFlag == 4) {
                        guessStudy = "kemu_4_mengtihuigu";
                    }
                    MobclickAgent.onEvent(getActivity(), guessStudy);
                    intent = new Intent(getActivity(), GuessQuestionActivity.class);
                    intent.putExtra("subject", subjectFlag);
                    intent.putExtra(SIZE, num[4]);
                    startActivity(intent);
                }
                break;
            case R.id.exam_txt_pre_knowledge: // 考试预备知识
                intent = new Intent(getActivity(), ExpandableAnimListActivity.class);
                // The "content" extra selects which list the expandable screen shows. The four
                // text buttons pass 0, 5, 1 and 2.
                intent.putExtra("content", 0);
                startActivity(intent);
                break;
            case R.id.exam_txt_exam_success: // 高分技巧
                intent = new Intent(getActivity(), ExpandableAnimListActivity.class);
                intent.putExtra("content", 5);
                startActivity(intent);
                break;
            case R.id.exam_txt_get_licence: // 考试禁忌
                intent = new Intent(getActivity(), ExpandableAnimListActivity.class);
                intent.putExtra("content", 1);
                startActivity(intent);
                break;
            case R.id.exam_txt_exam_new_man: // 考试技巧
                intent = new Intent(getActivity(), ExpandableAnimListActivity.class);
                intent.putExtra("content", 2);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 重置颜色
     */
    private void resetColor() {
        // subject one
        exam_txt_subject_one.setTextColor(getResources().getColor(R.color.exam_text_color_grey));
        // Puts all four tabs back to grey text and grey underline so that switchSubject can
        // highlight exactly one of them.
        exam_view_subject_one.setBackgroundColor(getResources().getColor(R.color.line_grey));
        // subject two
        exam_txt_subject_two.setTextColor(getResources().getColor(R.color.exam_text_color_grey));
        exam_view_subject_two.setBackgroundColor(getResources().getColor(R.color.line_grey));
        // subject three
        exam_txt_subject_three.setTextColor(getResources().getColor(R.color.exam_text_color_grey));
        exam_view_subject_three.setBackgroundColor(getResources().getColor(R.color.line_grey));
        // subject four
        exam_txt_subject_four.setTextColor(getResources().getColor(R.color.exam_text_color_grey));
        exam_view_subject_four.setBackgroundColor(getResources().getColor(R.color.line_grey));
    }

    /**
     * 切换科目
     *
     * @param subjectFlag
     */
    private void switchSubject(int subjectFlag) {
        // Subjects 1 and 4 show the practice module and hide the video module, while 2 and 3 do
        // the reverse. Any other value changes nothing, not even the tab colours.
        switch (subjectFlag) {
            case 1:
                resetColor();
                exam_txt_subject_one.setTextColor(getResources().getColor(R.color.exam_text_color));
                exam_view_subject_one.setBackgroundColor(getResources().getColor(R.color.exam_text_color));
                exam_layout_module_one.setVisibility(View.VISIBLE);
                exam_layout_module_two.setVisibility(View.GONE);
                break;
            case 2:
                resetColor();
                exam_txt_subject_two.setTextColor(getResources().getColor(R.color.exam_text_color));
                exam_view_subject_two.setBackgroundColor(getResources().getColor(R.color.exam_text_color));
                exam_layout_module_one.setVisibility(View.GONE);
                exam_layout_module_two.setVisibility(View.VISIBLE);
                break;
            case 3:
                resetColor();
                exam_txt_subject_three.setTextColor(getResources().getColor(R.color.exam_text_color));
                exam_view_subject_three.setBackgroundColor(getResources().getColor(R.color.exam_text_color));
                exam_layout_module_one.setVisibility(View.GONE);
                exam_layout_module_two.setVisibility(View.VISIBLE);
                break;
            case 4:
                resetColor();
                exam_txt_subject_four.setTextColor(getResources().getColor(R.color.exam_text_color));
                exam_view_subject_four.setBackgroundColor(getResources().getColor(R.color.exam_text_color));
                exam_layout_module_one.setVisibility(View.VISIBLE);
                exam_layout_module_two.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner rotation runs only while the fragment is resumed. It is stopped here and started
        // again in onResume.
        exam_banner.stopSwitch();
    }

    @Override
    public void onResume() {
        super.onResume();
        exam_banner.startSwitch();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_page_exam_fragment;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initView(View view) {
        // 科目
        exam_layout_subject_one = ((LinearLayout) view.findViewById(R.id.exam_layout_subject_one));
        exam_layout_subject_two = ((LinearLayout) view.findViewById(R.id.exam_layout_subject_two));
        exam_layout_subject_three = ((LinearLayout) view.findViewById(R.id.exam_layout_subject_three));
        exam_layout_subject_four = ((LinearLayout) view.findViewById(R.id.exam_layout_subject_four));
        // 科目一考试模块
        exam_layout_module_one = (LinearLayout) view.findViewById(R.id.exam_layout_module_one);
        exam_layout_order = (LinearLayout) view.findViewById(R.id.exam_layout_order);
        exam_layout_zhenti = (LinearLayout) view.findViewById(R.id.exam_layout_zhenti);
        exam_layout_jiaotong = (LinearLayout) view.findViewById(R.id.exam_layout_jiaotong);
        exam_layout_random = (LinearLayout) view.findViewById(R.id.exam_layout_random);
        exam_layout_error_qes = (LinearLayout) view.findViewById(R.id.exam_layout_error_qes);
        exam_layout_simulation = (LinearLayout) view.findViewById(R.id.exam_layout_simulation);
        exam_layout_week_exam = (LinearLayout) view.findViewById(R.id.exam_layout_week_exam);
        exam_layout_quess_qes = (LinearLayout) view.findViewById(R.id.exam_layout_quess_qes);
        // 科目二三视频模块
        exam_layout_module_two = (LinearLayout) view.findViewById(R.id.exam_layout_module_two);
        exam_txt_subject_one = (TextView) view.findViewById(R.id.exam_txt_subject_one);
        exam_txt_subject_two = (TextView) view.findViewById(R.id.exam_txt_subject_two);
        exam_txt_subject_three = (TextView) view.findViewById(R.id.exam_txt_subject_three);
        exam_txt_subject_four = (TextView) view.findViewById(R.id.exam_txt_subject_four);
        exam_view_subject_one = view.findViewById(R.id.exam_view_subject_one);
        exam_view_subject_two = view.findViewById(R.id.exam_view_subject_two);
        exam_view_subject_three = view.findViewById(R.id.exam_view_subject_three);
        exam_view_subject_four = view.findViewById(R.id.exam_view_subject_four);
        exam_gridview_two_three = (GridView) view.findViewById(R.id.exam_gridview_two_three);
        loading_view_layout = (LoadingView) view.findViewById(R.id.loading_view_layout);
        // 我要发现
        examServiceGrid = (DeployFrameGridView) view.findViewById(R.id.exam_service_category);
        // 视频学习模块
        exam_txt_pre_knowledge = (TextView) view.findViewById(R.id.exam_txt_pre_knowledge);
        exam_txt_exam_success = (TextView) view.findViewById(R.id.exam_txt_exam_success);
        exam_txt_get_licence = (TextView) view.findViewById(R.id.exam_txt_get_licence);
        exam_txt_exam_new_man = (TextView) view.findViewById(R.id.exam_txt_exam_new_man);
        exam_banner = (BannerView) view.findViewById(R.id.exam_banner);
        exam_scroll = (ScrollView) view.findViewById(R.id.exam_scroll);
        // Stops the scroll view from showing its over-scroll glow or stretch at either end.
        exam_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Banner item clicks arrive at onAdItemClick.
        exam_banner.setBannerClickListener(this);
        exam_banner.setClickable(true);
        // The icon-ad grid uses its own listener, while the video grid further below uses this
        // fragment's onItemClick.
        examServiceGrid.setOnItemClickListener(HomeIconItemClick);
        // 监听处理
        exam_layout_subject_one.setOnClickListener(this);
        exam_layout_subject_two.setOnClickListener(this);
        exam_layout_subject_three.setOnClickListener(this);
        exam_layout_subject_four.setOnClickListener(this);
        exam_layout_order.setOnClickListener(this);
        exam_layout_zhenti.setOnClickListener(this);
        exam_layout_jiaotong.setOnClickListener(this);
        exam_layout_random.setOnClickListener(this);
        exam_layout_error_qes.setOnClickListener(this);
        exam_layout_simulation.setOnClickListener(this);
        exam_layout_week_exam.setOnClickListener(this);
        exam_layout_quess_qes.setOnClickListener(this);
        // Video grid taps are handled by onItemClick, which picks the list from subjectFlag.
        exam_gridview_two_three.setOnItemClickListener(this);
        exam_txt_pre_knowledge.setOnClickListener(this);
        exam_txt_exam_success.setOnClickListener(this);
        exam_txt_get_licence.setOnClickListener(this);
        exam_txt_exam_new_man.setOnClickListener(this);
    }

    @Override
    protected void initTitle(View view) {
        // Sets up the title bar with the app name and no back or navigation controls.
        TitleBarLayout title = (TitleBarLayout) view.findViewById(R.id.exam_title_layout);
        title.showBackIndicator(false);
        title.showNavigation(false);
        title.setTitleText(R.string.app_name);
    }

    @Override
    protected void initData() {
        // Order matters here. The video lists exist before any reply can arrive, and the observer
        // is registered before the count task starts, so the task's notify reaches this fragment.
        mSubjectTwoDatas = new ArrayList<VideoStudyModel>();
        mSubjectThreeDatas = new ArrayList<VideoStudyModel>();
        startGetAdViews(); // 头部Banner广告详情
        loadAdertisement();// 装载广告
        carType = Prefs.getCarType(getActivity());// 根据车型来检测题库
        initDataChangeObserver();
        new GetQuestionSizeTask().execute();
    }

    /**
     * Shows the wait view, then maps the stored car type to 0, 1 or 2. It sends the subject, that
     * code and the stored timestamp for that car type and subject, with a cache strategy keyed the
     * same way. The request runs on a new thread, and its reply comes back to onTaskRunSuccessful
     * or onTaskRunError with TASK_TAG. For example, a truck on subject 3 sends subject=3 and
     * carType=1.
     */
    private void initVideoData() {
        loading_view_layout.showWaitView();
        String carType = Prefs.getCarType(getActivity());
        if (CarType.SMALL_CAR.equals(carType)) {
            mCarType = 0;
        } else if (CarType.TRUCK.equals(carType)) {
            mCarType = 1;
        } else if (CarType.BUS.equals(carType)) {
            mCarType = 2;
        }
        VideoInfoNetEngine engine = new VideoInfoNetEngine(getActivity(), mCarType, subjectFlag);
        Map<String, String> params = new HashMap<String, String>();
        params.put("subject", String.valueOf(subjectFlag));
        params.put("carType", String.valueOf(mCarType));
        params.put("timestamp", String.valueOf(Prefs.getTimestamp(getActivity(), mCarType, subjectFlag)));
        engine.setParams(params);
        engine.setCacheStrategy(new VideoInfoCache(true, mCarType, subjectFlag));
        // Each call replaces mNetTask, so a retry in onLoadingViewClick reruns the request made
        // most recently.
        mNetTask = new NetTask(getActivity(), engine, TASK_TAG);
        mNetTask.setListener(this);
        new Thread(mNetTask).start();
    }

    /**
     * 加载广告数据，装载广告信息
     */
    private void loadAdertisement() {
        // Requests the icon ads; the reply, tagged 12, fills examServiceGrid.
        NetTask iconTask = new NetTask(getActivity(), new AdvertisementNetEngine("driver_ad_home_icon"), NET_TAG_MIDDLE_ICON);
        iconTask.setListener(this);
        adNetTasks.add(iconTask);
        new Thread(iconTask).start();
    }

    /**
     * 向网络请求广告信息
     */
    private void startGetAdViews() {
        // Requests the banner ads; the reply, tagged TAG_BANNER, fills exam_banner.
        NetTask iconTask = new NetTask(getActivity(), new AdvertisementNetEngine("driver_ad_home_banner"), TAG_BANNER);
        iconTask.setListener(this);
        adNetTasks.add(iconTask);
        new Thread(iconTask).start();
    }

    /**
     * 清空NetTask
     */
    private void clearADNetTask() {
        // Only tasks still running are touched. Their listener is cleared before cancel, so a
        // result that still arrives has no listener to call back into this fragment. The list is
        // then emptied, including tasks that had already finished.
        if (adNetTasks.size() > 0) {
            for (int i = 0; i < adNetTasks.size(); i++) {
                NetTask task = adNetTasks.get(i);
                if (task != null && task.isTaskRunning()) {
                    task.setListener(null);
                    task.cancel();
                }
            }
            adNetTasks.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Ad tasks are cancelled before super.onDestroy, then the video task, which is not in
        // this list.
        clearADNetTask();
        // mNetTask is null when subject two or three was never opened, because only initVideoData
        // assigns it.
        if (mNetTask != null) {
            mNetTask.setListener(null);
            mNetTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        // Routes a finished request by its tag. Video data fills the subject list, icon ads fill
        // the grid, and banner ads fill or hide the banner.
        if (tag == TASK_TAG) {
            VideoInfoResultData data = ((VideoInfoResultData) engine.getResultData());
            // With null data the wait view stays up. With an empty list it is hidden, but the
            // loading view itself stays visible.
            if (data != null) {
                loading_view_layout.hideWaitView();
                ArrayList<VideoStudyModel> models = data.getVideoInfoDatas();
                if (models != null && models.size() > 0) {
                    loading_view_layout.setVisibility(View.GONE);
                    // The list that gets filled is the one of the subject the request was sent
                    // for; any value other than 2 fills the subject-three list. The adapter takes
                    // it only while that subject is still chosen.
                    if ("2".equals(((VideoInfoNetEngine) engine).getParams(mContext).get("subject"))) {
                        mSubjectTwoDatas.clear();
                        mSubjectTwoDatas.addAll(data.getVideoInfoDatas());
                        if (subjectFlag == 2) mAdapter.setList(mSubjectTwoDatas);
                    } else {
                        mSubjectThreeDatas.clear();
                        mSubjectThreeDatas.addAll(data.getVideoInfoDatas());
                        if (subjectFlag == 3) mAdapter.setList(mSubjectThreeDatas);
                    }
                    // mAdapter is never null here, because a tab click builds it before
                    // initVideoData sends the request.
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (tag == NET_TAG_MIDDLE_ICON) {
            // 广告
            LogUtil.i("APP", "图文广告");
            AdvertisementResultData adResultData = (AdvertisementResultData) engine.getResultData();
            // The adapter is built every time, but it is attached only when there are at least two
            // ads. With zero or one ad the grid keeps whatever it showed before.
            MiddleAdIconDatas = adResultData.getModels();

            AdGridAdapter serviceAdapter = new AdGridAdapter(mContext, MiddleAdIconDatas);
            if (MiddleAdIconDatas != null && MiddleAdIconDatas.size() > 1) {
                examServiceGrid.setShowLand(true);
                examServiceGrid.setAdapter(serviceAdapter);
            }
        } else if (tag == TAG_BANNER) {
            AdvertisementResultData result = (AdvertisementResultData) engine.getResultData();
            // The banner is shown and set rotating only for error code 0 with at least one ad;
            // every other outcome hides it.
            if (result.getErrorCode() == 0) {
                ArrayList<AdvertisementModel> data = result.getModels();
                if (data != null && data.size() > 0) {
                    LogUtil.i("APP", "Bandder广告" + data.get(0).getPicUrl());
                    exam_banner.setBanners(data);
                    exam_banner.setVisibility(View.VISIBLE);
                    exam_banner.startSwitch();
                } else {
                    exam_banner.setVisibility(View.GONE);
                }
            } else {
                exam_banner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTaskRunError(int tag) {
        // A failed video request clears both first-visit flags, so revisiting either tab sends a
        // new request.
        if (tag == TASK_TAG) {
            isClickThree = false;
            isClickTwo = false;
        } else {
            // The loading view is the videos'; a failed ad leaves it alone.
            return;
        }

        // Picks the message by connectivity: with a network present the failure is reported as a
        // loading error, without one as a network error.
        int errorTipId = R.string.ptr1_network_error;
        if (Utils.isNetworkAvailable(getActivity())) {
            errorTipId = R.string.ptr1_loading_error;
        }
        loading_view_layout.showErrorView(getString(errorTipId));
        // Tapping the error view calls onLoadingViewClick, which retries the same request.
        loading_view_layout.setOnClickListener((LoadingView.OnClickListener) this);
    }

    @Override
    public void onTaskRunCanceled(int tag) {

    }

    private void initLoadingView() {

    }

    @Override
    public void notifyDataChange() {
        // Copies back the three counts that the observer holds. num[0] and num[1] are not stored
        // in the observer and keep the values set by the count task.
        num[2] = mDataChangeObserver.getErrorQesSize();
        num[3] = mDataChangeObserver.getWeeklyQesSize();
        num[4] = mDataChangeObserver.getGuessQesSize();
        updateTextView();
    }

    private void updateTextView() {
    }

    /**
     * 监听题库改变
     */
    private void initDataChangeObserver() {
        // Creates the observer and registers this fragment on it, so setDataChange ends up calling
        // notifyDataChange here.
        mDataChangeObserver = QesSizeChangeObserver.newInstance();
        mDataChangeObserver.addObserver(this);
    }

    /**
     * 通知数据改变
     */
    private void setDataChange() {
        // Pushes the error, guess and weekly counts into the observer, then notifies its
        // observers, this fragment among them.
        mDataChangeObserver.setErrorQesSize(num[2]);
        mDataChangeObserver.setGuessQesSize(num[4]);
        mDataChangeObserver.setWeeklyQesSize(num[3]);
        mDataChangeObserver.notifyDataChange();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped video. Subject 2 reads mSubjectTwoDatas and any
        // other subject reads mSubjectThreeDatas, by the position that the grid reports.
        Intent i = new Intent(getActivity(), VideoStudyDetailActivity.class);
        i.putExtra("subject", subjectFlag);
        if (subjectFlag == 2) {
            i.putExtra("video model", mSubjectTwoDatas.get(position));
        } else {
            i.putExtra("video model", mSubjectThreeDatas.get(position));
        }

        startActivity(i);
    }

    @Override
    public void onLoadingViewClick(View view) {
        // Shows the wait view again and reruns the last video request on a new thread; its reply
        // arrives through the same callbacks.
        loading_view_layout.showWaitView();
        new Thread(mNetTask).start();
    }

    /****************************** 首页我要发现 *********************************/

    private AdapterView.OnItemClickListener HomeIconItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 我要发现
            if (parent == examServiceGrid) {
                // Takes the ad model from the grid's adapter at the tapped position and skips it
                // when that model is null.
                AdvertisementModel item = (AdvertisementModel) parent.getAdapter().getItem(position);
                if (item != null) {
                    ActivityUtil.onAdActivityClicked(mContext, item);
                }
            }
        }
    };

    @Override
    public void onAdItemClick(AdvertisementModel model) {
        // Banner taps go through the same ad handler as the icon grid, using the activity as the
        // context.
        ActivityUtil.onAdActivityClicked(getActivity(), model);
    }

    /**
     * 查询题目个数,不做主线程数据库操作
     */
    private class GetQuestionSizeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and reads subjectFlag and the stored car type as they are at
            // run time. The total comes first, because num[1] copies it.
            num[0] = Utils.getQesSize(mContext, Prefs.getCarType(mContext), subjectFlag);
            // 顺序，随机练习的题库个数都为题库总数
            num[1] = num[0];
            num[2] = ErrorQuestion.getErrorQuestionCount(mContext, subjectFlag, Prefs.getCarType(mContext));
            num[3] = Question.getWeekFinaleQesSize(mContext, subjectFlag, ExaminationQuestionsLibDB.UNDOWN, Prefs.getCarType(mContext));
            num[4] = GuessQuestion.getGuessQuetionCount(mContext, subjectFlag, Prefs.getCarType(mContext));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after all five counts are written, so the observer and the
            // UI see a complete set.
            setDataChange();
        }
    }

    /**
     * Returns the page to subject one and clears the first-visit flags, so subjects two and three
     * fetch their videos again on their next visit. It also queries the counts for subject one
     * again.
     */
    public void setFirstSub() {
        isClickTwo = false;
        isClickThree = false;
        subjectFlag = 1;
        switchSubject(subjectFlag);
        new GetQuestionSizeTask().execute();
    }
}
