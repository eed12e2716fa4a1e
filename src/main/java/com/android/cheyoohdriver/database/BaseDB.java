package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base of the database classes: the user database's helper and its lock, and the question library
 * file that CopyDB copies.
 */
public class BaseDB {

	protected Context mContext;
	protected DBOpenHelper mDbOpenHelper;
	protected ReentrantLock mLock;

	public BaseDB(Context context) {
		mContext = context.getApplicationContext();
		mDbOpenHelper = DBOpenHelper.instance(context);
		mLock = mDbOpenHelper.getLock();
	}

	/**
	 * 题库文件
	 */
	protected File getDbFile() {
		return new File(mContext.getFilesDir(), ExaminationQuestionsLibDB.DB_NAME);
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	protected void closeDb(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}
}
