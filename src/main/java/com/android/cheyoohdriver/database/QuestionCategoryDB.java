/*
 * Lists the rows of the question_category table in the question database file as ZhentiStudyModel
 * objects, through one shared instance that opens the file read-only for each call.
 */
package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.cheyoohdriver.model.ZhentiStudyModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuestionCategoryDB extends BaseDB {

    private static QuestionCategoryDB questionCategoryDb;

    /**
     * Protected rather than private, but getInstance still returns one shared object.
     */
    protected QuestionCategoryDB(Context context) {
        super(context);
    }

    public synchronized static QuestionCategoryDB getInstance(Context context) {
        if (questionCategoryDb == null) {
            questionCategoryDb = new QuestionCategoryDB(context);
        }

        return questionCategoryDb;
    }

    /**
     * Maps the kem, num, categoryName, id and type columns onto the model. On a failure, the rows
     * read so far are returned, possibly none.
     */
    public List<ZhentiStudyModel> getCategorys() {
        List<ZhentiStudyModel> models = new ArrayList<ZhentiStudyModel>();
        File dbFile = getDbFile();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = null;
        String sql = "select * from " + "question_category";
        try {
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                ZhentiStudyModel zhentiStudyModel = new ZhentiStudyModel();
                zhentiStudyModel.setKem(c.getInt(c.getColumnIndex("kem")));
                zhentiStudyModel.setSize((c.getInt(c.getColumnIndex("num"))));
                zhentiStudyModel.setQuestionCategoryName(c.getString(c.getColumnIndex("categoryName")));
                zhentiStudyModel.setQeustionCategoryId(c.getInt(c.getColumnIndex("id")));
                zhentiStudyModel.setCarType(c.getInt(c.getColumnIndex("type")));
                models.add(zhentiStudyModel);
            }

        } catch (Exception e) {
            Log.e("db", "query fail...");
        } finally {
            closeCursor(c);
            closeDb(db);
        }
        return models;

    }

}
