/*
 * Abstract base for a question page: it holds the views found inside a supplied root view, fills
 * option and analysis text from a Question, colours option icons from answer strings, and loads
 * picture, GIF or video media. Subclasses implement initView and initData, and they need to call
 * initBaseView before the other methods, because those methods use fields that initBaseView
 * assigns. The isGuess flag is shared by the guess button and the guess panel's visibility. One
 * VideoViewUtils instance is created for the first video, kept afterwards and replayed by
 * onResume.
 */
package com.android.cheyoohdriver.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.cheyoohdriver.inteface.IAnswerListener;
import com.android.cheyoohdriver.model.ErrorQuestion;
import com.android.cheyoohdriver.model.GuessQuestion;
import com.android.cheyoohdriver.model.MediaType;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.VideoViewUtils;
import com.ant.liao.GifView;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 问答题内容基类
 *
 */
public abstract class BaseQuestionView {

    protected TextView mOptionAIcon;
    protected TextView mOptionBIcon;
    protected TextView mOptionCIcon;
    protected TextView mOptionDIcon;
    /**
     * Custom view that wraps the question text by pixel width.
     */
    protected InnerView mQuestionTextView;
    protected TextView mQuestionAnalysisTexeView;
    protected LinearLayout mQuestionAnalysisLayout;
    protected LinearLayout mOptionALayout;
    protected LinearLayout mOptionBLayout;
    protected LinearLayout mOptionCLayout;
    protected LinearLayout mOptionDLayout;
    protected TextView mOptionA;
    protected TextView mOptionB;
    protected TextView mOptionC;
    protected TextView mOptionD;
    protected ImageView mGuessBtn;
    protected Button mSubmitBtn;
    protected LinearLayout mMediaView;
    protected SurfaceView mSurfaceView;
    protected VideoView mVideoView;
    /**
     * Stays null until the first video question is shown; onResume and setVideo check it.
     */
    protected VideoViewUtils vvu;
    protected GifView mGifView;
    protected ImageView mImageView;
    protected TextView mTip;
    protected RelativeLayout mGuessLayout;
    protected RelativeLayout mGuessExrendsOrContractLayout;
    protected RelativeLayout mGuessContractLayout;
    protected TextView mGuess;
    protected ImageView mGuessExtendsBtn;
    protected ImageView mGuessContractBtn;
    protected Context mContext;
    protected View mView;
    /**
     * Flipped by the guess button; it decides whether mGuessLayout is shown and which icon the
     * button uses.
     */
    protected boolean isGuess = false;

    /**
     * Only stores the root view and context; no child view is looked up until initBaseView runs.
     */
    protected BaseQuestionView(Context context, View view) {
        mView = view;
        mContext = context;
    }


    /**
     * 初始化视图
     */
    public abstract void initView();

    /***
     * 初始化视图数据
     */
    public abstract void initData();

    /**
     * 初始化基类接口
     */
    protected void initBaseView(){
        mQuestionTextView = (InnerView)mView.findViewById(R.id.tv_question);
        mQuestionAnalysisTexeView = (TextView)mView.findViewById(R.id.tv_analysis);
        mQuestionAnalysisLayout = (LinearLayout)mView.findViewById(R.id.layout_analysis);
        mOptionA = (TextView)mView.findViewById(R.id.tv_optionA_content);
        mOptionB = (TextView)mView.findViewById(R.id.tv_optionB_content);
        mOptionC = (TextView)mView.findViewById(R.id.tv_optionC_content);
        mOptionD = (TextView)mView.findViewById(R.id.tv_optionD_content);
        mOptionAIcon = (TextView)mView.findViewById(R.id.tv_optiona_icon);
        mOptionBIcon = (TextView)mView.findViewById(R.id.tv_optionb_icon);
        mOptionCIcon = (TextView)mView.findViewById(R.id.tv_optionc_icon);
        mOptionDIcon = (TextView)mView.findViewById(R.id.tv_optiond_icon);
        mOptionALayout = (LinearLayout)mView.findViewById(R.id.layout_optiona);
        mOptionBLayout = (LinearLayout)mView.findViewById(R.id.layout_optionb);
        mOptionCLayout = (LinearLayout)mView.findViewById(R.id.layout_optionc);
        mOptionDLayout = (LinearLayout)mView.findViewById(R.id.layout_optiond);
        mGuessBtn = (ImageView)mView.findViewById(R.id.btn_guess);
        // The listener uses mGuessLayout, which is assigned further down in this method, before
        // any click can happen.
        mGuessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGuess = !isGuess;
                mGuessLayout.setVisibility(isGuess ? View.VISIBLE : View.GONE);
                mGuessBtn.setImageResource(isGuess ? R.drawable.guess_cancel_btn : R.drawable.guess);
            }
        });
        mSubmitBtn = (Button)mView.findViewById(R.id.btn_submit);
        mGifView = (GifView)mView.findViewById(R.id.gf_gif);
        mMediaView = (LinearLayout)mView.findViewById(R.id.question_media);
        mImageView = (ImageView)mView.findViewById(R.id.iv_image);

        /**
         * 猜题视图
         */
        mGuessLayout = (RelativeLayout)mView.findViewById(R.id.layout_guess);
        mTip = (TextView)mView.findViewById(R.id.tv_tip);
        mGuess = (TextView)mView.findViewById(R.id.tv_guess);
        mGuessExrendsOrContractLayout = (RelativeLayout)mView.findViewById(R.id.layout_guess_extends_or_contract);
        mGuessContractLayout = (RelativeLayout)mView.findViewById(R.id.layout_guess_excontract);
        // mGuessExtendsBtn holds the btn_guess_contract view and mGuessContractBtn holds the
        // btn_guess_extend view; the click handlers below go by the field names.
        mGuessExtendsBtn = (ImageView)mView.findViewById(R.id.btn_guess_contract);
        mGuessContractBtn = (ImageView)mView.findViewById(R.id.btn_guess_extend);
        // Collapses the guess panel and shows mGuessExtendsBtn again, so the panel can be
        // reopened.
        mGuessContractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContractGuessLayout();
            }
        });
        // Expands the guess panel and hides this button itself until the panel is collapsed.
        mGuessExtendsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExtendsGuessLayout();
            }
        });

    }

    /**
     * 初始化基类数据
     */
    protected void initBaseData(Question question){
        mOptionA.setText(question.getOptionA());
        mOptionB.setText(question.getOptionB());
        mOptionC.setText(question.getOptionC());
        mOptionD.setText(question.getOptionD());
        // If either C or D is empty, the question is shown with two options: the letters on the A
        // and B icons are cleared and the C and D rows are hidden.
        if (TextUtils.isEmpty(question.getOptionC()) || TextUtils.isEmpty(question.getOptionD())){
            mOptionAIcon.setText("");
            mOptionBIcon.setText("");
            mOptionCLayout.setVisibility(View.GONE);
            mOptionDLayout.setVisibility(View.GONE);
        }else {

            // Four-option questions get their letters back and the C and D rows become visible
            // again.
            mOptionAIcon.setText("A");
            mOptionBIcon.setText("B");
            mOptionCIcon.setText("C");
            mOptionDIcon.setText("D");
            mOptionCLayout.setVisibility(View.VISIBLE);
            mOptionDLayout.setVisibility(View.VISIBLE);
        }

        // The analysis string is passed through Html.fromHtml, so any markup inside the analysis
        // text is parsed as HTML as well.
        if (!TextUtils.isEmpty(question.getAnalysis())){
            // The localized label is placed in front of the analysis and coloured green with a
            // font tag.
            String analysis = "<font color=\"#5daf45\">"+mContext.getString(R.string.question_ananysis)+"</font>" + question.getAnalysis();
            mQuestionAnalysisTexeView.setText(Html.fromHtml(analysis));
        }else {
            // An empty analysis leaves the view blank instead of showing the label alone.
            mQuestionAnalysisTexeView.setText("");
        }
    }

    protected IAnswerListener answerListener;

    public void setAnswerListener(IAnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    /**
     * 显示解析
     */
    public void showQuestionAnalysis(){
        mQuestionAnalysisLayout.setVisibility(View.VISIBLE);
    }

    public void hideQuestionAnalysis(){
        mQuestionAnalysisLayout.setVisibility(View.GONE);
    }

    /**
     * All four rows are switched, including the C and D rows even when they are hidden.
     */
    public void setOptionClickable(boolean clickable){
        mOptionALayout.setClickable(clickable);
        mOptionBLayout.setClickable(clickable);
        mOptionCLayout.setClickable(clickable);
        mOptionDLayout.setClickable(clickable);
    }

    /**
     *
     * @param showMessage  true 显示选中标识
     */
    public void setOptionBg(String selectedOption, int bg, boolean showMessage){
        // selectedOption is a string of digits in which '1' to '4' stand for A to D; every
        // matching character styles its icon and any other character is ignored, so "13" sets the
        // background on the A and C icons.
        char[] options = selectedOption.toCharArray();
        for (int i = 0; i < options.length; i++) {
            if (options[i] == '1') {
                mOptionAIcon.setBackgroundResource(bg);
                // When showMessage is true, the icon keeps its current text, or gets its letter
                // back if the text was cleared for a two-option question. When it is false, the
                // text is cleared so that only the background shows.
                mOptionAIcon.setText(showMessage ? (TextUtils.isEmpty(mOptionAIcon.getText()) ? "A" : mOptionAIcon.getText()) : "");
            }
            if (options[i] == '2') {
                mOptionBIcon.setBackgroundResource(bg);
                mOptionBIcon.setText(showMessage ? TextUtils.isEmpty(mOptionBIcon.getText()) ? "B" : mOptionBIcon.getText() : "");
            }
            if (options[i] == '3') {
                mOptionCIcon.setBackgroundResource(bg);
                mOptionCIcon.setText(showMessage ? TextUtils.isEmpty(mOptionCIcon.getText()) ? "C" : mOptionCIcon.getText() : "");
            }
            if (options[i] == '4') {
                mOptionDIcon.setBackgroundResource(bg);
                mOptionDIcon.setText(showMessage ? TextUtils.isEmpty(mOptionDIcon.getText()) ? "D" : mOptionDIcon.getText() : "");
            }
        }
    }


    /**
     * 多选题的选项设置
     */
    public void setMultipleOptionBg(String result, String keyAnswer, int right, int wrong, boolean showMessage){
        // Worked example: result "12" and key "23". '1' is not in the key, so it gets the wrong
        // background. '2' is in the key, so it gets the right background. '3' is in the key but
        // was not chosen, so the last loop marks it with zhenti_select and shows its letter.
        char[] keyOptions = keyAnswer.toCharArray();
        char[] resultOptions = result.toCharArray();
        // Both maps are used as sets, with each key mapped to itself, to test whether an option is
        // in the key or in the answer.
        Map<String, String> resultMap = new HashMap<>();
        Map<String, String> keyAnswerMap = new HashMap<>();
        for (int i = 0; i < keyOptions.length; i++) {
            keyAnswerMap.put(String.valueOf(keyOptions[i]), String.valueOf(keyOptions[i]));
        }
        for (int i = 0; i < resultOptions.length; i++) {
            String option = String.valueOf(resultOptions[i]);
            resultMap.put(option, option);
            if (!keyAnswerMap.containsKey(option)){
                /**
                 * 错误答案
                 */
                setOptionBg(option, wrong, showMessage);
            }else {
                /**
                 * 正确答案
                 */
                setOptionBg(option, right, showMessage);
            }
        }
        for (int i = 0; i < keyOptions.length; i++) {
            String option = String.valueOf(keyOptions[i]);
            // Correct options that the user left out are still highlighted, and their letter is
            // always shown.
            if (!resultMap.containsKey(option)){
                /***
                 * 没有选出来的选项, 应该也显示
                 */
                setOptionBg(option, R.drawable.zhenti_select, true);
            }

        }
    }

    /**
     * 隐藏 Guess btn
     */
    public void hideGuessBtnLayout(){
        // Hides the expand and collapse controls for the guess panel as a whole.
        mGuessExrendsOrContractLayout.setVisibility(View.GONE);
    }

    public void showGuessBtnLayout(){
        mGuessExrendsOrContractLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提交按钮
     */
    public void hideSubmitBtn(){
        mSubmitBtn.setVisibility(View.GONE);
    }

    /**
     * 显示提交按钮
     */
    public void showSubmitBtn(){
        mSubmitBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 显示猜题视图
     */
    public void showGuessLayout(){
        // Shows the guess panel without changing isGuess, so the next tap on the guess button uses
        // the old flag value.
        mGuessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展开猜题layout
     */
    private void showExtendsGuessLayout(){
        // Shows the expanded panel and hides the expand control.
        mGuessContractLayout.setVisibility(View.VISIBLE);
        mGuessExtendsBtn.setVisibility(View.GONE);
    }

    /**
     * 收起猜题layout
     */
    private void showContractGuessLayout(){
        mGuessContractLayout.setVisibility(View.GONE);
        mGuessExtendsBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 构造猜题的问题
     */
    protected GuessQuestion createGuessQuestion(Question question){
        // The guess record takes its id from the question and keeps a reference to the whole
        // question.
        GuessQuestion guessQuestion = new GuessQuestion();
        guessQuestion.setGuessQuestionId(question.getId());
        guessQuestion.setQuestion(question);
        return guessQuestion;
    }

    /**
     * 构造错题
     */
    protected ErrorQuestion createErrorQuestion(Question question){
        // Built the same way as a guess record, with the question id as its error id.
        ErrorQuestion errorQuestion = new ErrorQuestion();
        errorQuestion.setErrorQuestionId(question.getId());
        errorQuestion.setQuestion(question);
        return errorQuestion;
    }

    /**
     * Called only from the runnable that setBgMedia posts to the UI thread.
     */
    private void setGifInputStream(InputStream is){
        mGifView.setVisibility(View.VISIBLE);
        mGifView.setGifImage(is);
    }

    private void setImageBg(String path){
        // An empty or null path does nothing, so the image view keeps whatever visibility it had
        // before.
        if (!TextUtils.isEmpty(path)) {
            mImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, mImageView);
        }

    }



    private void setVideo(String path){
        mMediaView.setVisibility(View.VISIBLE);
        // Only the first video creates the helper with its path; later calls just call play(), and
        // the path given to them is not passed on.
        if (vvu == null){
            vvu = new VideoViewUtils(mContext, mMediaView, path);
        }else {
            vvu.play();
        }
    }

    /**
     * 加载背景
     */
    protected void setBgMedia(final Question question){
        // mContext must be an Activity; otherwise this cast throws ClassCastException before any
        // media is handled.
        final Activity activity = (Activity)mContext;
        if (question.getMediaType() != MediaType.O_NULL){
            // The surrounding try prints any exception from picture or video setup, so a media
            // failure leaves the question shown without its media.
            try {
                if (question.getMediaType() == MediaType.O_PIC){
                    // Pictures are loaded through ImageLoader with Config.ASSETS_DIR in front of
                    // the media name, while GIFs are opened directly from the asset manager by
                    // name.
                    setImageBg(Config.ASSETS_DIR + question.getMediaContent());
                }else if (question.getMediaType() == MediaType.O_ANIMATION){
                    // The GIF is loaded in a runnable on the UI thread, so its IOException is
                    // caught inside the runnable; the outer try does not cover code that runs
                    // later.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setGifInputStream(mContext.getAssets().open(question.getMediaContent()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if (question.getMediaType() == MediaType.O_VIDEO){
                    setVideo(question.getMediaContent());
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置课后小提示
     */
    public void setTipText(String tip){
        mTip.setText(tip);
        mTip.setVisibility(View.VISIBLE);
    }

    /***
     * activity 对应方法
     ***/
    public void onResume(){
        // Replays the video only if a video question has created the helper.
        if (vvu != null) vvu.play();
    }

    public void onPause(){}
}
