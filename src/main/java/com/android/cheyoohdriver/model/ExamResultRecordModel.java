/*
 * Writes and reads the examResultRecord table through the shared DBOpenHelper. Each call holds the
 * helper's lock from opening the database to closing it, so these calls don't overlap with others
 * that take the same lock. The list query fills subject and car type from its own arguments, not
 * from the row, and reads only score, date and time.
 */
package com.android.cheyoohdriver.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyoohdriver.database.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试成绩: a row of examResultRecord; time is "m:s".
 */
public class ExamResultRecordModel {

	private int subject;
	private int score;
	private String carType;
	private String date;
	private String time;

	/**
	 * Keeps the record of a paper handed in.
	 */
	public static boolean insertExamResultRecord(Context context, ExamResultRecordModel model) {
		ContentValues values = new ContentValues();
		values.put("subject", model.getSubject());
		values.put("score", model.getScore());
		values.put("cartype", model.getCarType());
		values.put("date", model.getDate());
		values.put("time", model.getTime());
		DBOpenHelper helper = DBOpenHelper.instance(context);
		// The lock is taken before the database is opened. The finally block closes the database
		// and then unlocks, so the lock is released even if insert throws.
		helper.getLock().lock();
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns -1 on failure, so true means a row was added.
			return db.insert("examResultRecord", null, values) != -1;
		} finally {
			db.close();
			helper.getLock().unlock();
		}
	}

	/**
	 * The records of the subject and car type, the newest first.
	 */
	public static List<ExamResultRecordModel> getExamResultRecordList(Context context, int subject, String carType) {
		List<ExamResultRecordModel> list = new ArrayList<ExamResultRecordModel>();
		DBOpenHelper helper = DBOpenHelper.instance(context);
		helper.getLock().lock();
		SQLiteDatabase db = helper.getReadableDatabase();
		// "rowid desc" puts the most recently inserted row first. The subject is passed as text
		// because selection arguments are strings.
		Cursor c = db.query("examResultRecord", new String[] { "score", "date", "time" }, "subject = ? and cartype = ?",
				new String[] { String.valueOf(subject), carType }, null, null, "rowid desc");
		try {
			while (c.moveToNext()) {
				ExamResultRecordModel model = new ExamResultRecordModel();
				model.setSubject(subject);
				model.setCarType(carType);
				// The column indexes follow the projection order: 0 is score, 1 is date, 2 is
				// time.
				model.setScore(c.getInt(0));
				model.setDate(c.getString(1));
				model.setTime(c.getString(2));
				list.add(model);
			}
		} finally {
			// The cursor is closed before the database, and the lock is released last.
			c.close();
			db.close();
			helper.getLock().unlock();
		}
		return list;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
