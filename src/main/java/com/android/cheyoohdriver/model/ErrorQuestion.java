/*
 * The static methods each build a QuestionRecordDB bound to the errorQuestion table with its id
 * and answer columns. Reads, counts and clears are scoped by subject and car type, while delete
 * goes by question id alone. Each instance pairs a record's id and wrong answer with the full
 * Question looked up from the bank.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.database.QuestionRecordDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 错题: a question answered wrongly, with the wrong answer.
 */
public class ErrorQuestion {

	private int errorQuestionId;
	private String errorQuestionAns;
	private Question question;

	/**
	 * A new QuestionRecordDB is made on every call. The table and column names must match the
	 * stored schema, and GuessQuestion uses the same class with its own names.
	 */
	private static QuestionRecordDB getDB(Context context) {
		return new QuestionRecordDB(context, "errorQuestion", "errorQuestionId", "errorQuestionAns");
	}

	/**
	 * The wrong questions of the subject and car type, each with its question from the bank.
	 */
	public static List<ErrorQuestion> getErrorQuestionList(Context context, int subject, String carType) {
		List<ErrorQuestion> list = new ArrayList<ErrorQuestion>();
		// The list follows the iteration order of the map that getRecords returns. Each entry's
		// question is whatever getQuestionById gives for that id.
		for (Map.Entry<Integer, String> record : getDB(context).getRecords(subject, carType).entrySet()) {
			ErrorQuestion errorQuestion = new ErrorQuestion();
			errorQuestion.setErrorQuestionId(record.getKey());
			errorQuestion.setErrorQuestionAns(record.getValue());
			errorQuestion.setQuestion(ExaminationQuestionsLibDB.getInstance(context).getQuestionById(record.getKey()));
			list.add(errorQuestion);
		}
		return list;
	}

	public static int getErrorQuestionCount(Context context, int subject, String carType) {
		return getDB(context).getCount(subject, carType);
	}

	/**
	 * Records the question with its answer under its subject and the car type, replacing an earlier
	 * record of it.
	 */
	public static boolean insertErrorQuestion(Context context, ErrorQuestion errorQuestion, String carType) {
		// The subject comes from the attached question's getKem, so setQuestion must be called
		// before inserting. A null question throws NullPointerException.
		return getDB(context).insert(errorQuestion.getErrorQuestionId(), errorQuestion.getQuestion().getKem(), carType,
				errorQuestion.getErrorQuestionAns());
	}

	/**
	 * Removes the record whatever its subject and car type.
	 */
	public static boolean deleteById(Context context, int questionId) {
		return getDB(context).deleteById(questionId);
	}

	public static boolean clearErrorQuestion(Context context, int subject, String carType) {
		return getDB(context).clear(subject, carType);
	}

	public int getErrorQuestionId() {
		return errorQuestionId;
	}

	public void setErrorQuestionId(int errorQuestionId) {
		this.errorQuestionId = errorQuestionId;
	}

	public String getErrorQuestionAns() {
		return errorQuestionAns;
	}

	public void setErrorQuestionAns(String errorQuestionAns) {
		this.errorQuestionAns = errorQuestionAns;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
}
