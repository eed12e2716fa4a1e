/*
 * Maps between Question objects and database rows. builderQuestion reads each column by name from
 * the cursor's current row. getContentValues writes a Question back as the values of a
 * weekFinaleQes row. The two take the same columns; only the choice of answer column differs.
 */
package com.android.cheyoohdriver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.model.MediaType;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;

/**
 * Builds a Question from a row of the question table or of weekFinaleQes, and back.
 */
public class QuestionHelper {

	/**
	 * Reads the row at the cursor. With byCarType the answer comes from the stored car type's
	 * column of the question table; otherwise from your_small_answer, the only answer column of
	 * weekFinaleQes.
	 */
	public static Question builderQuestion(Context context, Cursor c, boolean byCarType) {
		// The cursor must already sit on a row. Columns are found by name, so their order in the
		// query does not matter. A missing column gives index -1, which getInt and getString do
		// not accept.
		Question question = new Question();
		question.setId(c.getInt(c.getColumnIndex(ExaminationQuestionsLibDB.C_ID)));
		// Option type and media type are stored as ints and mapped to their enums here;
		// getContentValues stores them back through getValue().
		question.setOptionType(QuestionOptionType.getQuestionOptionType(c.getInt(c.getColumnIndex(ExaminationQuestionsLibDB.C_QUESTION_TYPE))));
		question.setMediaType(MediaType.getMediaType(c.getInt(c.getColumnIndex(ExaminationQuestionsLibDB.C_MEDIA_TYPE))));
		question.setMediaContent(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_MEDIA_CONTENT)));
		question.setKem(c.getInt(c.getColumnIndex(ExaminationQuestionsLibDB.C_KEM)));
		question.setQuestionCategoryType(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_QUESTION_CATEGROY)));
		question.setQuestion(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_QUESTION)));
		question.setOptionA(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_OPTION_A)));
		question.setOptionB(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_OPTION_B)));
		question.setOptionC(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_OPTION_C)));
		question.setOptionD(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_OPTION_D)));
		question.setRightOption(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_RIGHT_OPTION)));
		question.setAnalysis(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_ANALYSIS)));
		question.setProbability(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_PROBABILITY)));
		question.setDifficylty(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_DIFFICYLTY)));
		question.setCarType(c.getString(c.getColumnIndex(ExaminationQuestionsLibDB.C_CX)));
		question.setDownOrUndown(c.getInt(c.getColumnIndex(ExaminationQuestionsLibDB.C_DOWN)));
		// The default answer column covers weekFinaleQes rows and the small car.
		String answerColumn = ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER;
		if (byCarType) {
			// Example: with the stored car type "A2B2", the answer is read from the truck column.
			// An unset car type (""), or any unknown value, keeps the small-car column.
			String carType = Prefs.getCarType(context);
			if (CarType.BUS.equals(carType)) {
				answerColumn = ExaminationQuestionsLibDB.C_YOUR_BUS_ANSWER;
			} else if (CarType.TRUCK.equals(carType)) {
				answerColumn = ExaminationQuestionsLibDB.C_YOUR_TRUCK_ANSWER;
			}
		}
		question.setYourAnswer(c.getString(c.getColumnIndex(answerColumn)));
		return question;
	}

	/**
	 * The columns of a weekFinaleQes row.
	 */
	public static ContentValues getContentValues(Question question) {
		// Writes every field that builderQuestion reads, under the same column names.
		ContentValues values = new ContentValues();
		values.put(ExaminationQuestionsLibDB.C_ID, question.getId());
		values.put(ExaminationQuestionsLibDB.C_QUESTION, question.getQuestion());
		values.put(ExaminationQuestionsLibDB.C_QUESTION_CATEGROY, question.getQuestionCategoryType());
		values.put(ExaminationQuestionsLibDB.C_ANALYSIS, question.getAnalysis());
		values.put(ExaminationQuestionsLibDB.C_RIGHT_OPTION, question.getRightOption());
		values.put(ExaminationQuestionsLibDB.C_CX, question.getCarType());
		values.put(ExaminationQuestionsLibDB.C_DIFFICYLTY, question.getDifficylty());
		values.put(ExaminationQuestionsLibDB.C_KEM, question.getKem());
		// getMediaType() and getOptionType() must not be null, since their values are read here.
		values.put(ExaminationQuestionsLibDB.C_MEDIA_TYPE, question.getMediaType().getValue());
		values.put(ExaminationQuestionsLibDB.C_MEDIA_CONTENT, question.getMediaContent());
		values.put(ExaminationQuestionsLibDB.C_OPTION_A, question.getOptionA());
		values.put(ExaminationQuestionsLibDB.C_OPTION_B, question.getOptionB());
		values.put(ExaminationQuestionsLibDB.C_OPTION_C, question.getOptionC());
		values.put(ExaminationQuestionsLibDB.C_OPTION_D, question.getOptionD());
		values.put(ExaminationQuestionsLibDB.C_QUESTION_TYPE, question.getOptionType().getValue());
		values.put(ExaminationQuestionsLibDB.C_PROBABILITY, question.getProbability());
		// The answer always goes into the small-car column, whatever the car type, so a row
		// written here is read back correctly with byCarType false.
		values.put(ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER, question.getYourAnswer());
		values.put(ExaminationQuestionsLibDB.C_DOWN, question.getDownOrUndown());
		return values;
	}
}
