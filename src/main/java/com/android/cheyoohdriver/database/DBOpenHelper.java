/*
 * Creates and upgrades the app's own SQLite database, named by DATABASE_NAME at version 4, through
 * one process-wide helper. instance builds the helper once from the application context.
 * SQLiteOpenHelper then calls onCreate on first open, or onUpgrade when the stored version is
 * older. Both run createDB to make the seven tables and start a background thread that calls
 * CopyDB.copyDb for the separate question database file. The fair lock from getLock is only handed
 * out; this class never acquires it.
 */
package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.cheyoohdriver.database.car.QuotesMyCarDatabase;
import com.android.cheyoohdriver.utils.CopyDB;
import com.android.cheyoohdriver.utils.LogUtil;

import java.util.concurrent.locks.ReentrantLock;

public class DBOpenHelper extends SQLiteOpenHelper {

    protected static final String DATABASE_NAME = "cheyoohdrive";

    /**
     * Raising this number makes existing installs go through onUpgrade, which re-runs createDB and
     * calls copyDb with true.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * A fair lock grants itself to waiting threads in arrival order.
     */
    private final ReentrantLock mReentrantLock = new ReentrantLock(true);

    private static DBOpenHelper sInstance;
    private Context mContext;

    /**
     * Private, so instance is the only way to obtain a helper.
     */
    private DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public ReentrantLock getLock() {
        return mReentrantLock;
    }

    /**
     * Synchronized so concurrent first calls still create a single helper. Only the application
     * context is stored, so the static field keeps no Activity alive.
     */
    public synchronized static DBOpenHelper instance(Context context) {
        if (sInstance == null) {
            sInstance = new DBOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Tables are made synchronously inside the transaction SQLiteOpenHelper wraps around
        // onCreate, before the first open returns.
        createDB(db);
        // The copy runs on its own thread so opening is not held up; nothing here waits for it.
        // Here the flag passed is false, where onUpgrade passes true.
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.d("", "DBOpenHelper onCreate");
                CopyDB.copyDb(mContext, ExaminationQuestionsLibDB.DB_NAME, false);
            }
        }).start();
    }

    /**
     * Every statement uses IF NOT EXISTS, so calling this again on upgrade keeps existing tables
     * and rows and only adds missing tables. A changed column list is not applied to a table that
     * already exists.
     */
    private void createDB(SQLiteDatabase db) {
        createZhentiStudyTable(db);
        createErrorQusetionSummaryTable(db);
        createGuessQuestionSummaryTable(db);
        createWeekFinaleQesTable(db);
        createExamResultRecordTable(db);
        createVideoModelTable(db);
        createQuotesMyCarTB(db);

    }

    private void createVideoModelTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "video_mode"
                + "(" + "Id" + " integer primary key, "
                + "name" + " varchar(1024), "
                + "url" + " varchar(1024), "
                + "size" + " varchar(256), "
                + "state" + " integer, "
                + "subject" + " integer, "
                + "type" + " varchar(1024), "
                + "time" + " varchar(1024) "+ ")");
    }

    /**
     * The unique clause rejects a second row with the same category_id, kem and car_type triple.
     */
    private void createZhentiStudyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "zhentistudy"
                + "(" + "question_category_type" + " varchar(128), "
                + "last_id" + " integer, "
                + "last_bus_id" + " integer, "
                + "last_truck_id" + " integer, "
                + "last_time" + " varchar(1024), "
                + "kem" + " integer, "
                + "category_id" + " integer,"
                + "size" + " integer, "
                + "car_type" + " integer, unique (category_id, kem, car_type))");
    }

    private void createErrorQusetionSummaryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "errorQuestion"
                + "(" + "errorQuestionId" + " integer primary key, "
                + "kem" + " integer, "
                + "cx" + " varchar(1024), "
                + "errorQuestionAns" + " varchar(1024))");
    }

    private void createGuessQuestionSummaryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "guessQuestion"
                + "(" + "guessQuestionId" + " integer primary key, "
                + "kem" + " integer, "
                + "cx" + " varchar(1024), "
                + "guessQuestionAns" + " varchar(1024))");
    }

    /**
     * Reuses the question column names from ExaminationQuestionsLibDB, but the table has only the
     * small-answer column, no bus or truck answer columns, and no primary key.
     */
    private void createWeekFinaleQesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + WeekFinaleQesDB.T_WEEK_FINALE_QES + "("
                + ExaminationQuestionsLibDB.C_ID + " integer,"
                + ExaminationQuestionsLibDB.C_QUESTION_TYPE + " integer," + ExaminationQuestionsLibDB.C_MEDIA_TYPE
                + " integer," + ExaminationQuestionsLibDB.C_MEDIA_CONTENT + " varchar(1024),"
                + ExaminationQuestionsLibDB.C_KEM + " integer," + ExaminationQuestionsLibDB.C_QUESTION_CATEGROY
                + " integer," + ExaminationQuestionsLibDB.C_QUESTION + " varchar(1024),"
                + ExaminationQuestionsLibDB.C_OPTION_A + " varchar(128)," + ExaminationQuestionsLibDB.C_OPTION_B
                + " varchar(128)," + ExaminationQuestionsLibDB.C_OPTION_C + " varchar(128),"
                + ExaminationQuestionsLibDB.C_OPTION_D + " varchar(128)," + ExaminationQuestionsLibDB.C_RIGHT_OPTION
                + " varchar(128)," + ExaminationQuestionsLibDB.C_ANALYSIS + " varchar(1024),"
                + ExaminationQuestionsLibDB.C_PROBABILITY + " varchar(128),"
                + ExaminationQuestionsLibDB.C_DIFFICYLTY + " varchar(128),"
                + ExaminationQuestionsLibDB.C_CX + " varchar(128),"+ ExaminationQuestionsLibDB.C_DOWN + " integer, "
                + ExaminationQuestionsLibDB.C_YOUR_SMALL_ANSWER + " varchar(128))");
    }

    /**
     * No key or unique clause, so identical result rows can accumulate.
     */
    private void createExamResultRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "examResultRecord" + "("
                + "subject" + " integer, " + "score"
                + " integer, " + "cartype" + " varchar(1024), " + "date"
                + " varchar(1024), " + "time" + " varchar(1024))");
    }

    private void createQuotesMyCarTB(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + QuotesMyCarDatabase.TABLE_NAME + "("
                + QuotesMyCarDatabase.C_ID + " integer, " + QuotesMyCarDatabase.C_DUSTRIBUTORID + " varchar(64), "
                + QuotesMyCarDatabase.C_CS_NAME + " varchar(64), " + QuotesMyCarDatabase.C_HAS_NEW_PRICE
                + " varchar(64), " + QuotesMyCarDatabase.C_CURRENT_PRICE + " varchar(64), "
                + QuotesMyCarDatabase.C_NEW_PRICE + " varchar(64), " + QuotesMyCarDatabase.C_PIC + " varchar(64), "
                + QuotesMyCarDatabase.C_CITY + " varchar(64), " + QuotesMyCarDatabase.C_TYPE + " varchar(128))");
    }

    /**
     * oldVersion and newVersion are not consulted: every upgrade runs the same steps, and no table
     * is dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createDB(db);
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.d("", "onUpgrade");
                CopyDB.copyDb(mContext, ExaminationQuestionsLibDB.DB_NAME, true);
            }
        }).start();
    }
}
