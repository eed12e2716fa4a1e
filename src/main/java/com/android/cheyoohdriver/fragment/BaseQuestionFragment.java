package com.android.cheyoohdriver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.cheyoohdriver.inteface.IQuestionFragment;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.QesSizeChangeObserver;

/**
 * A page of a question pager. The page keeps its question and place in its arguments, so the pager
 * can drop and remake its view; its activity is the pager.
 */
public abstract class BaseQuestionFragment extends Fragment {

	private static final String QUESTION = "question";
	private static final String SUBJECT = "subject";
	private static final String INDEX = "index";
	private static final String LIST_TYPE = "listType";
	private static final String AD = "ad";

	protected Question mQuestion;
	protected int mSubject;
	/**
	 * The page's place in the pager, from 0.
	 */
	protected int mIndex;
	/**
	 * The pager's list type, as QuestionFragmentFactory names them.
	 */
	protected int mListType;
	/**
	 * Whether the page shows the text ad.
	 */
	protected boolean mAd;
	protected QesSizeChangeObserver mDChangeObserver;

	/**
	 * Called once, before the page is added.
	 */
	public void setQuestion(Question question, int subject, int index, int listType, boolean ad) {
		Bundle args = new Bundle();
		args.putSerializable(QUESTION, question);
		args.putInt(SUBJECT, subject);
		args.putInt(INDEX, index);
		args.putInt(LIST_TYPE, listType);
		args.putBoolean(AD, ad);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mQuestion = (Question) args.getSerializable(QUESTION);
		mSubject = args.getInt(SUBJECT);
		mIndex = args.getInt(INDEX);
		mListType = args.getInt(LIST_TYPE);
		mAd = args.getBoolean(AD);
		mDChangeObserver = QesSizeChangeObserver.newInstance();
	}

	protected IQuestionFragment getPager() {
		return (IQuestionFragment) getActivity();
	}
}
