package com.android.cheyoohdriver.utils;

import com.android.cheyoohdriver.fragment.BaseQuestionFragment;
import com.android.cheyoohdriver.fragment.PracticeQuestionFragment;
import com.android.cheyoohdriver.fragment.WeekFinaleQuestionFragment;
import com.android.cheyoohdriver.inteface.IQuestionFragment;
import com.android.cheyoohdriver.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one page per question for a pager of the given list type.
 */
public class QuestionFragmentFactory {

	/**
	 * List types, the pagers' questionListType extra.
	 */
	public static final int ORDER = 1;
	public static final int RANDOM = 2;
	public static final int ERROR = 3;
	public static final int GUESS = 4;
	public static final int WEEK = 5;
	public static final int EXAM = 6;
	public static final int ZHENTI = 7;

	private int mSubject;
	private boolean mAd;
	private List<Question> mQuestionList = new ArrayList<Question>();

	/**
	 * The pages reach the pager as their activity; they show the text ad.
	 */
	public QuestionFragmentFactory(int subject, IQuestionFragment pager) {
		this(subject, pager, true);
	}

	public QuestionFragmentFactory(int subject, IQuestionFragment pager, boolean ad) {
		mSubject = subject;
		mAd = ad;
	}

	public void setQuestionList(List<Question> list) {
		mQuestionList = list;
	}

	/**
	 * A new list, which the pager may change; the weekly test has pages of its own.
	 */
	public List<BaseQuestionFragment> createFragmentList(int listType) {
		List<BaseQuestionFragment> list = new ArrayList<BaseQuestionFragment>();
		for (int i = 0; i < mQuestionList.size(); i++) {
			BaseQuestionFragment fragment = listType == WEEK ? new WeekFinaleQuestionFragment()
					: new PracticeQuestionFragment();
			fragment.setQuestion(mQuestionList.get(i), mSubject, i, listType, mAd);
			list.add(fragment);
		}
		return list;
	}
}
