/*
 * Reads, writes and deletes answered-question records in a table named at construction, filtered
 * by subject (kem) and car type (cx), on the shared user database. Every call takes the helper's
 * lock, opens the database, and in finally closes it and releases the lock, so two calls never run
 * at once. Any exception is printed and becomes an empty map or false, so callers cannot tell a
 * failure from having no records.
 */
package com.android.cheyoohdriver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The question records of one subject and car type: the errorQuestion and guessQuestion tables,
 * each a question id with the answer given.
 */
public class QuestionRecordDB extends BaseDB {

	private static final String C_KEM = "kem";
	private static final String C_CX = "cx";
	private static final String WHERE = C_KEM + " = ? and " + C_CX + " = ?";

	/**
	 * Table and column names come from the caller, so one class serves both record tables; they go
	 * straight into the SQL.
	 */
	private final String mTable;
	private final String mIdColumn;
	private final String mAnswerColumn;

	public QuestionRecordDB(Context context, String table, String idColumn, String answerColumn) {
		super(context);
		mTable = table;
		mIdColumn = idColumn;
		mAnswerColumn = answerColumn;
	}

	/**
	 * Question id to answer, in the order recorded.
	 */
	public Map<Integer, String> getRecords(int kem, String carType) {
		Map<Integer, String> records = new LinkedHashMap<Integer, String>();
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDbOpenHelper.getReadableDatabase();
			// Ordering by rowid gives the order in which rows were written, which the
			// LinkedHashMap keeps.
			c = db.query(mTable, new String[] { mIdColumn, mAnswerColumn }, WHERE, new String[] { String.valueOf(kem), carType }, null, null,
					"rowid");
			while (c.moveToNext()) {
				records.put(c.getInt(0), c.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
			closeDb(db);
			mLock.unlock();
		}
		return records;
	}

	public int getCount(int kem, String carType) {
		// Counts by loading every record, so a failed read counts as 0.
		return getRecords(kem, carType).size();
	}

	/**
	 * Records the answer, replacing an earlier record of the question.
	 */
	public boolean insert(int questionId, int kem, String carType, String answer) {
		ContentValues values = new ContentValues();
		values.put(mIdColumn, questionId);
		values.put(C_KEM, kem);
		values.put(C_CX, carType);
		values.put(mAnswerColumn, answer);
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			// insertWithOnConflict returns -1 on failure, hence the check. With CONFLICT_REPLACE,
			// a row that clashes on a unique constraint is replaced rather than failing.
			return db.insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
	}

	public boolean deleteById(int questionId) {
		// Removes the question's records for every subject and car type, not only the current
		// ones.
		return delete(mIdColumn + " = ?", new String[] { String.valueOf(questionId) });
	}

	public boolean clear(int kem, String carType) {
		return delete(WHERE, new String[] { String.valueOf(kem), carType });
	}

	private boolean delete(String where, String[] args) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			// True only if at least one row was removed, so deleting a record that does not exist
			// gives false.
			return db.delete(mTable, where, args) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
	}
}
