package com.android.cheyoohdriver.utils;

import android.content.Context;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.Question;

import java.util.Calendar;
import java.util.List;

/**
 * 每周一测: builds the weekly set of subjects 1 and 4 for the stored car type, from random
 * questions of that car type, each unanswered.
 */
public class WeekFinaleQes {

	public static final String SKIM_TAG = "weekFianle";

	private static final int[] SUBJECTS = { 1, 4 };

	private Context mContext;

	private WeekFinaleQes(Context context) {
		mContext = context.getApplicationContext();
	}

	public static WeekFinaleQes newInstance(Context context) {
		return new WeekFinaleQes(context);
	}

	public boolean isMonday() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
	}

	/**
	 * This Monday's set; it is not built again until next Monday.
	 */
	public void createWeekQesByMonday() {
		String carType = Prefs.getCarType(mContext);
		createWeekQes(carType);
		Prefs.setMondayFirst(mContext, false, carType);
	}

	/**
	 * A new set after the exam settings change.
	 */
	public void crateWeekFinalBySetting() {
		createWeekQes(Prefs.getCarType(mContext));
	}

	private void createWeekQes(String carType) {
		for (int subject : SUBJECTS) {
			List<Question> questions = Question.getAllQuestion(mContext, subject, carType, subject == 1 ? 100 : 50);
			for (Question question : questions) {
				question.setYourAnswer("");
				question.setDownOrUndown(ExaminationQuestionsLibDB.UNDOWN);
			}
			Question.clearWeekFinaleQes(mContext, subject, carType);
			Question.insertWeekFinaleQes(mContext, questions);
			Prefs.saveSkimIndex(mContext, subject, 0, carType, SKIM_TAG);
		}
	}
}
