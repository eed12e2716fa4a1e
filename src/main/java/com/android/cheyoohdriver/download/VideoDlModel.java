/*
 * Holds one downloadable video and reads and writes its row in video_mode on the shared user
 * database. Each static call takes the helper's lock around its query or write. State is one of
 * the five STATE_ constants, and size is stored as text that getFileSize parses. downSize has no
 * column, so it lives only in memory and is lost on reload.
 */
package com.android.cheyoohdriver.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyoohdriver.database.DBOpenHelper;

import java.util.ArrayList;

/**
 * 可下载的视频: a row of video_mode.
 */
public class VideoDlModel {

	public static final int STATE_NONE = 0;
	public static final int STATE_WAITING = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_FINISH = 3;
	public static final int STATE_ERROR = 4;

	private static final String TABLE = "video_mode";

	/**
	 * The id keys the row, and DownloadManager also uses it to name the file <id>.mp4.
	 */
	private int id;
	private String name;
	private String url;
	private String size;
	/**
	 * Volatile, so a state set on one thread is seen at once by a reader on another thread.
	 */
	private volatile int state;
	private int subject;
	private String carType;
	private String time;
	/**
	 * Bytes on disk: the finished file's, or those written so far while downloading.
	 */
	private long downSize;

	/**
	 * The rows of video_mode, by id.
	 */
	public static ArrayList<VideoDlModel> getAll(Context context) {
		ArrayList<VideoDlModel> list = new ArrayList<VideoDlModel>();
		DBOpenHelper helper = DBOpenHelper.instance(context);
		helper.getLock().lock();
		Cursor c = null;
		try {
			// Columns are read by position in this order, and the type column fills carType. Rows
			// come back ordered by Id. An exception reaches the caller only after the cursor is
			// closed and the lock released.
			c = helper.getReadableDatabase().query(TABLE, new String[] { "Id", "name", "url", "size", "state", "subject", "type", "time" }, null, null, null,
					null, "Id");
			while (c.moveToNext()) {
				VideoDlModel model = new VideoDlModel();
				model.setId(c.getInt(0));
				model.setName(c.getString(1));
				model.setUrl(c.getString(2));
				model.setSize(c.getString(3));
				model.setState(c.getInt(4));
				model.setSubject(c.getInt(5));
				model.setCarType(c.getString(6));
				model.setTime(c.getString(7));
				list.add(model);
			}
		} finally {
			if (c != null) {
				c.close();
			}
			helper.getLock().unlock();
		}
		return list;
	}

	/**
	 * Writes the model's row, replacing the one of its id.
	 */
	public static void save(Context context, VideoDlModel model) {
		ContentValues values = new ContentValues();
		values.put("Id", model.getId());
		values.put("name", model.getName());
		values.put("url", model.getUrl());
		values.put("size", model.getSize());
		values.put("state", model.getState());
		values.put("subject", model.getSubject());
		values.put("type", model.getCarType());
		values.put("time", model.getTime());
		// With values given, write inserts or replaces, and the id argument is not used.
		write(context, values, null);
	}

	/**
	 * Deletes the row of the id, or every row when id is null.
	 */
	public static void delete(Context context, Integer id) {
		write(context, null, id);
	}

	private static void write(Context context, ContentValues values, Integer id) {
		DBOpenHelper helper = DBOpenHelper.instance(context);
		helper.getLock().lock();
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (values != null) {
				// A row that clashes on a unique key is removed, and the new row is written in its
				// place.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} else if (id != null) {
				db.delete(TABLE, "Id = ?", new String[] { String.valueOf(id) });
			} else {
				db.delete(TABLE, null, null);
			}
		} finally {
			helper.getLock().unlock();
		}
	}

	/**
	 * The size in bytes, 0 when it is not known.
	 */
	public long getFileSize() {
		try {
			// For example, "1600" gives 1600, while null, "" or "1.6M" throw NumberFormatException
			// and give 0.
			return Long.parseLong(size);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public long getDownSize() {
		return downSize;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
