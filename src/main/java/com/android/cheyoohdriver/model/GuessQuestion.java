/*
 * Guessed questions are stored as records that pair a question id with the answer given, kept per
 * subject and car type. The static methods all go through a QuestionRecordDB built by getDB. A
 * list read joins each record with its question from the question bank, fetched by id. An insert
 * takes the subject from the attached question, so setQuestion must come before
 * insertGuessQuestion.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.database.QuestionRecordDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 猜题: a question marked as guessed, with the answer given.
 */
public class GuessQuestion {

	private int guessQuestionId;
	private String guessQuestionAns;
	private Question question;

	private static QuestionRecordDB getDB(Context context) {
		// Each call builds a new QuestionRecordDB, so no store object is kept between the static
		// methods.
		return new QuestionRecordDB(context, "guessQuestion", "guessQuestionId", "guessQuestionAns");
	}

	/**
	 * The guessed questions of the subject and car type, each with its question from the bank.
	 */
	public static List<GuessQuestion> getGuessQuestionList(Context context, int subject, String carType) {
		List<GuessQuestion> list = new ArrayList<GuessQuestion>();
		// Each map key is a question id and its value the stored answer; the list follows the
		// map's own iteration order.
		for (Map.Entry<Integer, String> record : getDB(context).getRecords(subject, carType).entrySet()) {
			GuessQuestion guessQuestion = new GuessQuestion();
			guessQuestion.setGuessQuestionId(record.getKey());
			guessQuestion.setGuessQuestionAns(record.getValue());
			guessQuestion.setQuestion(ExaminationQuestionsLibDB.getInstance(context).getQuestionById(record.getKey()));
			list.add(guessQuestion);
		}
		return list;
	}

	public static int getGuessQuetionCount(Context context, int subject, String carType) {
		return getDB(context).getCount(subject, carType);
	}

	/**
	 * Records the question with its answer under its subject and the car type, replacing an earlier
	 * record of it.
	 */
	public static boolean insertGuessQuestion(Context context, GuessQuestion guessQuestion, String carType) {
		// The question must be set, since its getKem() gives the subject; a null question throws
		// NullPointerException here.
		return getDB(context).insert(guessQuestion.getGuessQuestionId(), guessQuestion.getQuestion().getKem(), carType,
				guessQuestion.getGuessQuestionAns());
	}

	public static boolean deleteById(Context context, int questionId) {
		// Takes no subject or car type, unlike the count, list and clear methods.
		return getDB(context).deleteById(questionId);
	}

	public static boolean clearGuessQuestion(Context context, int subject, String carType) {
		return getDB(context).clear(subject, carType);
	}

	public int getGuessQuestionId() {
		return guessQuestionId;
	}

	public void setGuessQuestionId(int guessQuestionId) {
		this.guessQuestionId = guessQuestionId;
	}

	public String getGuessQuestionAns() {
		return guessQuestionAns;
	}

	public void setGuessQuestionAns(String guessQuestionAns) {
		this.guessQuestionAns = guessQuestionAns;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
}
