/*
 * Tests the question bank database, using the copy the app makes at start-up. They check counts by
 * subject and car type, the exam paper's size and its share of multiple-choice questions, and the
 * weekly set built from the saved car type. They also check that answers and category progress are
 * kept apart per car type, and that CopyDB overwrites the file only when asked to. Each test first
 * passes through awaitBank, then reads through Question, ZhentiStudyModel and the database
 * singletons. updateBank writes straight into the copied file to set up a case before the app
 * reads it, and that change stays in the file for the rest of the test.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;


import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.database.ZhentiStudyDB;
import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.model.QuestionOptionType;
import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.android.cheyoohdriver.utils.CopyDB;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.WeekFinaleQes;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.List;

/**
 * The application's start-up copies the question bank, which then answers the app's queries by
 * subject and car type; and the rules those rest on: the exam paper's mix, the weekly set, answers
 * per car type and the copy on upgrade.
 */
public class BankTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each query below reads the copied bank file rather than an
		// empty one.
		awaitBank();
	}

	@Test
	public void startUpCopiesTheBankThatAnswersBySubjectAndCarType() {
		assertTrue(new File(ctx.getFilesDir(), "cheyooh.db").exists());
		// The last argument matters: with 0 this call returns all 100 subject-1 questions for
		// A2B2, and with 5 (below) it returns just 5.
		List<Question> one = Question.getAllQuestion(ctx, 1, "A2B2", 0);
		assertEquals(100, one.size());
		for (Question q : one) {
			assertEquals(1, q.getKem());
			assertTrue(q.getCarType().contains("A2B2"));
		}
		// Counts without loading the rows: subject 4 for C1C2C3 has 50.
		assertEquals(50, Question.getQesSize(ctx, 4, "C1C2C3"));
		assertEquals(5, Question.getAllQuestion(ctx, 4, "A1A3B1", 5).size());
		// The categories are seeded for the real-exam screen.
		assertFalse(ZhentiStudyModel.getZhentiStudylist(ctx, 4, 2).isEmpty());
	}

	@Test
	public void examPaperHasTheSizeAndMixOfItsSubject() {
		List<Question> one = Question.getExamQuestion(ctx, 1, "C1C2C3");
		assertEquals(100, one.size());
		List<Question> four = Question.getExamQuestion(ctx, 4, "C1C2C3");
		assertEquals(50, four.size());
		// Of the 50 questions on the subject-4 paper, exactly 5 must be multiple choice.
		int multiple = 0;
		for (Question q : four) {
			if (q.getOptionType() == QuestionOptionType.O_MULTIPLE) {
				multiple++;
			}
		}
		assertEquals(5, multiple);
		// Moving question 1 to C1C2C3 takes it out of the A2B2 pool, and the paper drops from 100
		// to 99. So the paper is drawn only from the car type's pool and is not topped up from
		// elsewhere.
		updateBank("update question set cx = 'C1C2C3' where id = 1");
		assertEquals(99, Question.getExamQuestion(ctx, 1, "A2B2").size());
	}

	@Test
	public void weeklySetHoldsOnlyTheChosenCarTypesQuestions() {
		// Same move as in the exam test, so the A2B2 weekly set is expected to hold 99 questions
		// and to leave out id 1.
		updateBank("update question set cx = 'C1C2C3' where id = 1");
		Prefs.saveCarType(ctx, "A2B2");
		// The set is built from the car type saved in Prefs, so saveCarType has to come first.
		WeekFinaleQes.newInstance(ctx).crateWeekFinalBySetting();
		List<Question> week = Question.getWeekFinaleQes(ctx, 1, "A2B2");
		assertEquals(99, week.size());
		for (Question q : week) {
			assertTrue(q.getId() != 1);
		}
		// The moved question is subject 1, so the subject-4 count with the UNDOWN flag stays at
		// 50.
		assertEquals(50, Question.getWeekFinaleQesSize(ctx, 4, ExaminationQuestionsLibDB.UNDOWN, "A2B2"));
	}

	@Test
	public void answerAndCategoryProgressAreKeptPerCarType() {
		Prefs.saveCarType(ctx, "A2B2");
		Question.updateQuestionAnswer(ctx, 7, "3");
		assertEquals("3", ExaminationQuestionsLibDB.getInstance(ctx).getQuestionById(7).getYourAnswer());
		Prefs.saveCarType(ctx, "C1C2C3");
		// The same question shows no answer under another car type, so the answer saved above
		// belongs to A2B2 alone.
		assertEquals("", ExaminationQuestionsLibDB.getInstance(ctx).getQuestionById(7).getYourAnswer());
		ZhentiStudyModel progress = ZhentiStudyModel.getZhentiStudylist(ctx, 4, 0).get(0);
		// Saves the first category's progress under car type 1. Afterwards car type 0 still lists
		// 6 categories and car type 1 lists 7.
		progress.setCarType(1);
		ZhentiStudyDB.getInstance(ctx).insertOrUpdateZhentiStudy(progress);
		assertEquals(6, ZhentiStudyModel.getZhentiStudylist(ctx, 4, 0).size());
		assertEquals(7, ZhentiStudyModel.getZhentiStudylist(ctx, 4, 1).size());
	}

	@Test
	public void bankIsOverwrittenOnlyOnUpgrade() {
		updateBank("update question set question = 'x' where id = 2");
		// With false the edited file is kept, so question 2 still reads "x".
		CopyDB.copyDb(ctx, "cheyooh.db", false);
		assertEquals("x", ExaminationQuestionsLibDB.getInstance(ctx).getQuestionById(2).getQuestion());
		// With true the file is replaced: the edit to question 2 is gone and car type 0 lists its
		// 6 categories again.
		CopyDB.copyDb(ctx, "cheyooh.db", true);
		assertEquals(6, ZhentiStudyModel.getZhentiStudylist(ctx, 4, 0).size());
		assertFalse("x".equals(ExaminationQuestionsLibDB.getInstance(ctx).getQuestionById(2).getQuestion()));
	}

	private void updateBank(String sql) {
		// Opens the app's copy read-write by its path, outside the app's own helpers, and closes
		// it as soon as the statement has run.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(ctx.getFilesDir(), "cheyooh.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}
}
