/*
 * Reads and writes rows of study progress for question categories and converts them to and from
 * ZhentiStudyModel through ZhentiStudyModelBuilder, in both directions. Access goes through one
 * lazily created shared instance. Each method holds the inherited mLock while it uses a database
 * handle from mDbOpenHelper and releases it in finally. Rows are listed by kem and car type,
 * inserted in bulk with duplicates skipped, and upserted one at a time. The upsert looks for a
 * matching row first and then either inserts or hands off to updateZhentiStudy. The row with the
 * latest last_time can also be fetched.
 */
package com.android.cheyoohdriver.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.ZhentiStudyModelBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores per-category study progress, keyed by category id, kem and car type.
 */
public class ZhentiStudyDB extends BaseDB {

	public static final String T_ZHENTI_STUDY = "zhentistudy";

	public static final String C_QUESTION_CATEGORY_TYPE = "question_category_type";

	public static final String C_QUESTION_CATEGORY_ID = "category_id";

	public static final String C_KEM = "kem";
	public static final String C_CAR_TYPE = "car_type";
	public static final String C_LAST_ID = "last_id"; // 最后做的id
	public static final String C_BUS_LAST_ID = "last_bus_id"; // 公共汽车最后做的id
	public static final String C_TRUCK_LAST_ID = "last_truck_id"; // 卡车最后做的id
	public static final String C_SIZE = "size";
	public static final String C_LAST_TIME = "last_time";

	private static ZhentiStudyDB mZhentiStudyDB;

	private ZhentiStudyDB(Context context) {
		super(context);
	}

	/**
	 * synchronized so only one instance is ever created; the Context from the first call is kept.
	 */
	public synchronized static ZhentiStudyDB getInstance(Context context) {
		if (mZhentiStudyDB == null) {
			mZhentiStudyDB = new ZhentiStudyDB(context);
		}
		
		return mZhentiStudyDB;
	}

	public List<ZhentiStudyModel> getZhentiStudylist(int kem, int carType) {
		List<ZhentiStudyModel> list = new ArrayList<ZhentiStudyModel>();
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbOpenHelper.getReadableDatabase();
			// Both values are compared for exact equality as strings, so carType 1 matches only
			// rows whose car_type is 1, unlike the LIKE match in the weekly-test table.
			cursor = db.query(T_ZHENTI_STUDY, null, C_KEM + " = ? and "
					+ C_CAR_TYPE + " = ? ", new String[] { String.valueOf(kem),
					carType + "" }, null, null, null);
			LogUtil.e("test : ", cursor.toString());
			while (cursor != null && cursor.moveToNext()) {
				ZhentiStudyModel history = ZhentiStudyModelBuilder.build(cursor, mContext);
				list.add(history);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return list;
	}

	/**
	 * 插入或更新真题记录
	 * 
	 * @param model
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean insertOrUpdateZhentiStudy(ZhentiStudyModel model) {
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			boolean isHave = false; // 是否有这条记录
			// A row is one category's progress under one kem and car type; the update below matches the
			// same three.
			cursor = db.query(T_ZHENTI_STUDY, null, C_QUESTION_CATEGORY_ID
					+ " = ? and " + C_KEM + " = ? and " + C_CAR_TYPE + " = ?",
					new String[] {model.getQeustionCategoryId() + "", model.getKem() + "",
							model.getCarType() + ""}, null, null, null);
			// moveToFirst is true only when at least one row matches all three keys, which selects
			// update over insert.
			if (cursor.moveToFirst()) {
				isHave = true;
			}
			if (!isHave) {
				db.insertWithOnConflict(T_ZHENTI_STUDY, null,
						ZhentiStudyModelBuilder.deContentValues(model, mContext),
						SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				// updateZhentiStudy takes mLock again while this method still holds it, and it
				// opens its own database handle. Its boolean result is not used, so this method
				// returns true whether or not that update succeeded.
				updateZhentiStudy(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	/**
	 * 批量插入
	 * 
	 * @param list
	 * @return
	 */
	public boolean insertZhentiStudyList(List<ZhentiStudyModel> list) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.beginTransaction();
			// With CONFLICT_IGNORE, a duplicate row is skipped and the loop carries on. Any other
			// exception jumps to the catch before setTransactionSuccessful, so endTransaction
			// rolls back every row of the batch.
			for (ZhentiStudyModel model : list) {
				db.insertWithOnConflict(T_ZHENTI_STUDY, null,
						ZhentiStudyModelBuilder.deContentValues(model, mContext),
						SQLiteDatabase.CONFLICT_IGNORE);
				LogUtil.d("", "name : " + model.getQuestionCategoryName());
				LogUtil.d("", "kem : " + model.getKem());
				LogUtil.d("", "car type : " + model.getCarType());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	/**
	 * Matches on category id, kem and car type. If no row matches, no row changes.
	 */
	private boolean updateZhentiStudy(ZhentiStudyModel model) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.update(
					T_ZHENTI_STUDY,
					ZhentiStudyModelBuilder.deContentValues(model, mContext),
					C_QUESTION_CATEGORY_ID + " = ? and " + C_KEM + " = ? and " + C_CAR_TYPE + " = ?",
					new String[] { model.getQeustionCategoryId() + "",
							model.getKem() + "", model.getCarType() + "" });
		} catch (Exception e) {
			// The category name in the log identifies which model failed, since the exception
			// itself does not show the key values.
			Log.e("db", "update zhentistudy fail.." + model.getQuestionCategoryName());
			e.printStackTrace();
			return false;
		} finally {
			closeDb(db);
			mLock.unlock();
		}
		return true;
	}

	/**
	 * 数据库中是否存在真题记录
	 * 
	 */
	private boolean isExistZhentiStudy(int questionCategoryId, int kem) {
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		try {
			db = mDbOpenHelper.getReadableDatabase();
			cursor = db.query(T_ZHENTI_STUDY, null, null, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				return true;
			}
			count = cursor.getCount();
			if (count < 1) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeCursor(cursor);
			mLock.unlock();
		}
	}
	
	public ZhentiStudyModel getLastestZhenti() {
		// This blank model is what the method returns if the query or the build throws, because
		// the assignment below is then skipped.
		ZhentiStudyModel zhentiStudyModel = new ZhentiStudyModel();
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDbOpenHelper.getReadableDatabase();
			// Sorting by last_time descending with LIMIT 0,1 (offset 0, count 1) keeps only the
			// most recently studied row.
			cursor = db.rawQuery("select * from zhentistudy ORDER BY last_time DESC LIMIT 0,1", null);
			LogUtil.e("test : ", cursor.toString());
			cursor.moveToNext();
			zhentiStudyModel = ZhentiStudyModelBuilder.build(cursor, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb(db);
			mLock.unlock();
		}
		return zhentiStudyModel;
	}

}
