/*
 * Stores the cars a price was asked for in quotes_my_car, through one process-wide instance on the
 * shared user database and its lock. A car is keyed by style id and city name together. Writes
 * delete the matching row and insert the new one inside one transaction, and reads build
 * QuotesMyCarModel objects column by column. Failures are printed and swallowed: a failed write
 * leaves no sign, and a failed read returns an empty list.
 */
package com.android.cheyoohdriver.database.car;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyoohdriver.database.BaseDB;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车: one row per car style and city that a price was asked for.
 */
public class QuotesMyCarDatabase extends BaseDB {

	public static final String TABLE_NAME = "quotes_my_car";
	public static final String C_ID = "cs_id";
	public static final String C_DUSTRIBUTORID = "distributor_ids";
	public static final String C_CS_NAME = "cs_name";
	public static final String C_HAS_NEW_PRICE = "has_new_price";
	public static final String C_CURRENT_PRICE = "current_price";
	public static final String C_NEW_PRICE = "new_price";
	public static final String C_PIC = "pic";
	public static final String C_CITY = "city";
	public static final String C_TYPE = "type";

	/**
	 * The key of a car row; both parts are passed as text arguments.
	 */
	private static final String WHERE_CAR = C_ID + " = ? and " + C_CITY + " = ?";

	private static QuotesMyCarDatabase sInstance;

	private QuotesMyCarDatabase(Context context) {
		super(context);
	}

	/**
	 * Created lazily under the class lock. The context of the first call is the one kept, as
	 * BaseDB's application context.
	 */
	public synchronized static QuotesMyCarDatabase newInstance(Context context) {
		if (sInstance == null) {
			sInstance = new QuotesMyCarDatabase(context);
		}
		return sInstance;
	}

	public boolean hasNewPrice() {
		// The flag is stored as the text "true" or "false", so the match is on that string.
		List<QuotesMyCarModel> cars = query(C_HAS_NEW_PRICE + " = ?", new String[] { "true" });
		return !cars.isEmpty();
	}

	public List<QuotesMyCarModel> getAllCars() {
		return query(null, null);
	}

	/**
	 * The saved car of this style and city, or null.
	 */
	public QuotesMyCarModel isExist(int csId, String city) {
		// "" + city turns a null city into the text "null", the same text toValues stores. A car
		// saved without a city can therefore still be found.
		List<QuotesMyCarModel> cars = query(WHERE_CAR, new String[] { String.valueOf(csId), "" + city });
		return cars.isEmpty() ? null : cars.get(0);
	}

	/**
	 * Replaces the saved car of the same style and city.
	 */
	public void insertOrReplace(QuotesMyCarModel model) {
		List<QuotesMyCarModel> list = new ArrayList<QuotesMyCarModel>();
		list.add(model);
		insertList(list);
	}

	public void insertList(List<QuotesMyCarModel> list) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			// Delete then insert for each car, in one transaction. If an exception is thrown
			// partway, endTransaction runs without setTransactionSuccessful and the whole list is
			// rolled back.
			db.beginTransaction();
			try {
				for (QuotesMyCarModel model : list) {
					db.delete(TABLE_NAME, WHERE_CAR, whereArgs(model));
					db.insert(TABLE_NAME, null, toValues(model));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDb(db);
			mLock.unlock();
		}
	}

	public void delete(QuotesMyCarModel model) {
		execDelete(WHERE_CAR, whereArgs(model));
	}

	public void clear() {
		// A null where clause removes every row.
		execDelete(null, null);
	}

	private void execDelete(String where, String[] args) {
		mLock.lock();
		SQLiteDatabase db = null;
		try {
			db = mDbOpenHelper.getWritableDatabase();
			db.delete(TABLE_NAME, where, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDb(db);
			mLock.unlock();
		}
	}

	private List<QuotesMyCarModel> query(String where, String[] args) {
		List<QuotesMyCarModel> list = new ArrayList<QuotesMyCarModel>();
		mLock.lock();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDbOpenHelper.getReadableDatabase();
			// Null columns loads them all; each one is then read by name rather than by position.
			c = db.query(TABLE_NAME, null, where, args, null, null, null);
			while (c.moveToNext()) {
				QuotesMyCarModel model = new QuotesMyCarModel();
				model.setCsId(c.getInt(c.getColumnIndex(C_ID)));
				model.setDistributorIds(c.getString(c.getColumnIndex(C_DUSTRIBUTORID)));
				model.setCsName(c.getString(c.getColumnIndex(C_CS_NAME)));
				// Boolean.parseBoolean gives false for anything but "true" (case ignored), null
				// included.
				model.setHasNewPrice(Boolean.parseBoolean(c.getString(c.getColumnIndex(C_HAS_NEW_PRICE))));
				model.setCurrentPrice(c.getString(c.getColumnIndex(C_CURRENT_PRICE)));
				model.setNewPrice(c.getString(c.getColumnIndex(C_NEW_PRICE)));
				model.setCsPic(c.getString(c.getColumnIndex(C_PIC)));
				model.setCityName(c.getString(c.getColumnIndex(C_CITY)));
				model.setType(c.getString(c.getColumnIndex(C_TYPE)));
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
			closeDb(db);
			mLock.unlock();
		}
		return list;
	}

	private static String[] whereArgs(QuotesMyCarModel model) {
		// The city text must match the text toValues writes, or delete and insertList would miss
		// the row.
		return new String[] { String.valueOf(model.getCsId()), "" + model.getCityName() };
	}

	private static ContentValues toValues(QuotesMyCarModel model) {
		ContentValues values = new ContentValues();
		values.put(C_ID, model.getCsId());
		values.put(C_DUSTRIBUTORID, model.getDistributorIds());
		values.put(C_CS_NAME, model.getCsName());
		values.put(C_HAS_NEW_PRICE, String.valueOf(model.isHasNewPrice()));
		values.put(C_CURRENT_PRICE, model.getCurrentPrice());
		values.put(C_NEW_PRICE, model.getNewPrice());
		values.put(C_PIC, model.getCsPic());
		values.put(C_CITY, "" + model.getCityName());
		values.put(C_TYPE, model.getType());
		return values;
	}
}
