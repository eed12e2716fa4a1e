/*
 * Keeps the weekly-test question set in one SQLite table, reached through a single lazily created
 * shared instance. Each method takes the inherited mLock, opens a database from mDbOpenHelper, and
 * in finally closes it and releases the lock, so calls from different threads run one at a time.
 * Questions are written singly or in batches. They are read, counted and cleared by subject (kem)
 * plus a car-type substring match, and an answer is recorded per question id, which also sets down
 * to 1. Writes report failure by returning false instead of throwing; reads return what they
 * gathered, or an empty list or 0.
 */
package com.android.cheyoohdriver.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.QuestionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 每周一测的题库
 *
 */
public class WeekFinaleQesDB extends BaseDB {
	/**
	 * 表名
	 */
	public static String T_WEEK_FINALE_QES = "weekFinaleQes";

	private static WeekFinaleQesDB weekFinaleQesDB;

	private WeekFinaleQesDB(Context context) {
		super(context);
	}

	/**
	 * synchronized so two threads cannot both see null and build two instances; the Context from
	 * the first call is the one kept, and later arguments are ignored.
	 */
	public synchronized static WeekFinaleQesDB getInstance(Context context) {
		if (weekFinaleQesDB == null) {
			weekFinaleQesDB = new WeekFinaleQesDB(context);
		}
		return weekFinaleQesDB;
	}

	/**
	 * 插入一个带所有属性的对象
	 * 
	 * @param model
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean insertWeekFinaleQes(Question model) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			// The returned row id is not checked, so a row skipped under CONFLICT_IGNORE still
			// makes this method return true.
			db.insertWithOnConflict(T_WEEK_FINALE_QES, null,
					QuestionHelper.getContentValues(model),
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			Log.e("currentPoint", "" + e);
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			// Unlocking in finally releases the lock on the return false path as well.
			mLock.unlock();
		}
		return true;
	}

	/**
	 * 批量插入到每周一测题库表
	 * 
	 * @param list
	 * @return
	 */
	public boolean insertWeekFinaleQesList(List<Question> list) {
		mLock.lock();
		StringBuffer sqlBuilder = new StringBuffer();
		// The column order here fixes the bind indexes 1 to 18 below; adding or moving a column
		// means changing both together.
		sqlBuilder.append("insert into weekFinaleQes (id,question,question_category,analysis,rightOption,cx,difficylty,kem,media_type,media_content,option_a,option_b,option_c,option_d,question_type,probability,your_small_answer,down)");
		sqlBuilder.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			// 使用编译好的statement提高批量插入效率
			SQLiteStatement statement = db.compileStatement(sqlBuilder
					.toString());
			// This statement has no conflict clause, so a constraint violation throws. bindString
			// also throws on a null value. Either way the catch returns false and
			// setTransactionSuccessful is never reached, so the whole batch is rolled back rather
			// than partly inserted.
			for (Question model : list) {
				statement.bindString(1, "" + model.getId());
				statement.bindString(2, model.getQuestion());
				statement.bindString(3, model.getQuestionCategoryType());// 题目的所属类型
				statement.bindString(4, model.getAnalysis());
				statement.bindString(5, model.getRightOption());
				statement.bindString(6, model.getCarType());
				statement.bindString(7, model.getDifficylty());
				statement.bindString(8, "" + model.getKem());
				statement.bindString(9, "" + model.getMediaType().getValue());
				statement.bindString(10, model.getMediaContent());
				statement.bindString(11, model.getOptionA());
				statement.bindString(12, model.getOptionB());
				statement.bindString(13, model.getOptionC());
				statement.bindString(14, model.getOptionD());
				statement.bindString(15, "" + model.getOptionType().getValue());
				statement.bindString(16, model.getProbability());
				// The "" + prefix binds these as text, and a null object becomes the text null
				// instead of triggering the null check in bindString.
				statement.bindString(17, "" + model.getYourAnswer());
				statement.bindString(18, "" + model.getDownOrUndown());
				statement.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("currentPoint", "" + e);
			e.printStackTrace();
			return false;
		} finally {
			// Commits only if setTransactionSuccessful was reached, otherwise rolls back. This
			// runs before the early return false, and is skipped when the database never opened.
			if (db != null) {
				db.endTransaction();
			}
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	/**
	 * 清除每周一测表中指定科目和车型的题目
	 * 
	 * @param subject
	 *            科目
	 * @param carType
	 *            车型
	 */
	public void clear(int subject, String carType) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			// kem is compared exactly, while the car type is wrapped in % for a LIKE substring
			// match. For example, carType C1 also removes rows whose cx is C1,C2.
			db.execSQL("delete from " + T_WEEK_FINALE_QES + " where "
					+ ExaminationQuestionsLibDB.C_KEM + " =" + subject + " and "
					+ ExaminationQuestionsLibDB.C_CX + " like ?",
					new Object[] { "%" + carType + "%" });
		} catch (Exception e) {
			// Failures are only printed, so a caller cannot tell whether any rows were deleted.
			e.printStackTrace();
		} finally {
			closeDb(db);
			mLock.unlock();
		}
	}

	/**
	 * 获取指定科目和车型的题目
	 * 
	 * @param kem
	 * @param carType
	 * @return
	 */
	public List<Question> getWeekFinaleQes(int kem, String carType) {
		mLock.lock();

		List<Question> list = new ArrayList<Question>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sql = "SELECT * FROM " + T_WEEK_FINALE_QES + " where "
				+ ExaminationQuestionsLibDB.C_KEM + " =" + kem + " and "
				+ ExaminationQuestionsLibDB.C_CX + " like ?";
		try {
			db = mDbOpenHelper.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { "%" + carType + "%" });
			// If an exception occurs partway through, the rows already built stay in the list and
			// are returned.
			while (cursor.moveToNext()) {
				Question question = QuestionHelper.builderQuestion(mContext, cursor,
						false);
				list.add(question);
			}
		} catch (Exception e) {
			Log.e("db", "query fail...");
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return list;
	}

	/**
	 * 根据题目id保存作答并把down置为1
	 * 
	 * @param questionId
	 * @param yourAnswer
	 */
	public boolean updateWeekFinalQes(int questionId, String yourAnswer) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			// One statement stores the answer and sets down to 1. If no row has questionId,
			// nothing changes and the method still returns true.
			db.execSQL("update "
					+ T_WEEK_FINALE_QES
					+ " set "
					+ ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER
					+ " = ?,"
					+ ExaminationQuestionsLibDB.C_DOWN
					+ "=1 where "
					+ ExaminationQuestionsLibDB.C_ID
					+ " ="
					+ questionId, new Object[] { yourAnswer });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return true;

	}

	/**
	 * 获取记录的总编数
	 * 
	 * @param kem
	 *            科目
	 * @param type
	 *            与down列比较的值，ALL表示不限
	 * @param carType
	 *            车型
	 * @return
	 */
	public int getWeekfinalQesSize(int kem, int type, String carType) {
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		try {
			db = mDbOpenHelper.getReadableDatabase();
			StringBuffer sqlBuilder = new StringBuffer();
			sqlBuilder = sqlBuilder.append("select count (*) from "
					+ T_WEEK_FINALE_QES + " where "
					+ ExaminationQuestionsLibDB.C_KEM + " =" + kem + " and "
					+ ExaminationQuestionsLibDB.C_CX + " like ?");

			// ALL skips the down filter. Any other value counts only rows with that down value;
			// for example, 1 counts questions already answered through updateWeekFinalQes.
			if (type != ExaminationQuestionsLibDB.ALL) {
				sqlBuilder = sqlBuilder
						.append(" and " + ExaminationQuestionsLibDB.C_DOWN
								+ "=" + type);
			}
			cursor = db.rawQuery(sqlBuilder.toString(),
					new String[] { "%" + carType + "%" });
			// count(*) always returns exactly one row, so a single moveToNext reaches it.
			cursor.moveToNext();
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return count;
	}
}
