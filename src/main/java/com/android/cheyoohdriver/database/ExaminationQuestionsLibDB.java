/*
 * Reads and writes the question table in the separate database file cheyooh.db through a single
 * shared instance. Each method opens the file from getDbFile only for that call, read-only for
 * queries and read-write for updates. It runs one statement, then closes the cursor and the
 * database in finally. Query paths funnel through getQuestions, and each row becomes a Question
 * via QuestionHelper.builderQuestion. Answer writes and clears pick one of three answer columns
 * from the car type stored in Prefs.
 */
package com.android.cheyoohdriver.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.cheyoohdriver.model.Question;
import com.android.cheyoohdriver.utils.LogUtil;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QuestionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExaminationQuestionsLibDB extends BaseDB {

    /**
     * The file name DBOpenHelper passes to CopyDB.copyDb.
     */
    public static final String DB_NAME = "cheyooh.db";

    private static ExaminationQuestionsLibDB libDb;
    /**
     * Column names are also read by DBOpenHelper to build the week finale table, so renaming one
     * changes that schema too.
     */
    public static String T_QUESTION = "question";
    public static String C_ID = "id";
    public static String C_QUESTION_TYPE = "question_type";
    public static String C_MEDIA_TYPE = "media_type";
    public static String C_MEDIA_CONTENT = "media_content";
    public static String C_KEM = "kem";
    public static String C_QUESTION_CATEGROY = "question_category";
    public static String C_QUESTION = "question";
    public static String C_OPTION_A = "option_a";
    public static String C_OPTION_B = "option_b";
    public static String C_OPTION_C = "option_c";
    public static String C_OPTION_D = "option_d";
    public static String C_RIGHT_OPTION = "rightOption";
    public static String C_ANALYSIS = "analysis";
    public static String C_PROBABILITY = "probability";
    public static String C_DIFFICYLTY = "difficylty";
    public static String C_CX = "cx";

    public static String C_DOWN = "down";
    public static String C_YOUR_SMALL_ANSWER = "your_small_answer";
    public static String C_YOUR_BUS_ANSWER = "your_bus_answer";
    public static String C_YOUR_TRUCK_ANSWER = "your_truck_answer";

    /**
     * DOWN and UNDOWN are the values stored in the down column. ALL is a sentinel that tells
     * getQuestions to add no down condition.
     */
    public static int DOWN = 1;
    public static int UNDOWN = 0;
    public static int ALL = 3;

    /**
     * Compared with question_type only in exam queries; OPTION_NULL is what the non-exam wrappers
     * pass.
     */
    public static int OPTION_SIGNLE = 0;
    public static int OPTION_MULTPILE = 1;
    public static int OPTION_NULL = 3;

    private Context mContext;

    private ExaminationQuestionsLibDB(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Synchronized lazy singleton. The context given on the first call is the one kept for every
     * later Prefs and QuestionHelper use.
     */
    public synchronized static ExaminationQuestionsLibDB getInstance(Context context) {
        if (libDb == null) {
            libDb = new ExaminationQuestionsLibDB(context);
        }
        return libDb;
    }

    /**
     * Builds one of three queries. Exam mode replaces whatever the first two branches built,
     * dropping the category condition but keeping the car type.
     */
    private List<Question> getQuestions(boolean isByCategory, int categroyId, int subject, String cartype,
            boolean isExam, int questionType, int optionType, int count) {

        List<Question> questions = new ArrayList<Question>();
        File dbFile = getDbFile();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        String sql = null;
        String[] selectionArgs = null;
        Cursor c = null;
        // Non-category path: filter by kem and by cx containing cartype anywhere. For example,
        // "C1" matches any cx that includes "C1". A non-zero count picks that many random rows; 0
        // returns all matching rows.
        if (!isByCategory) {
            sql = "select * from " + T_QUESTION + " where " + C_KEM + " =" + subject + " and " + C_CX + " like ?";
            selectionArgs = new String[] { "%" + cartype + "%" };
            if (count != 0) {
                sql += " ORDER BY RANDOM() limit " + count;
            }
        } else {
            // The category column holds comma-separated ids, and the four tests match the id
            // alone, first, last or in the middle. For id 3, "3", "3,7", "7,3" and "7,3,9" match,
            // but "13" and "13,5" do not.
            sql = "select * from " + T_QUESTION + " where (" + C_QUESTION_CATEGROY + " =" + "'" + categroyId + "'"
                    + " or " + C_QUESTION_CATEGROY + " like " + "'" + categroyId + ",%'" + " or " + C_QUESTION_CATEGROY
                    + " like " + "'%," + categroyId + "'" + " or " + C_QUESTION_CATEGROY + " like " + "'%," + categroyId
                    + ",%')" + " and " + C_KEM + " =" + subject + " and " + C_CX + " like ?";
            selectionArgs = new String[] { "%" + cartype + "%" };
        }

        // Exam limits: subject 1 gives 100 random rows. Any other subject gives 5 for
        // OPTION_MULTPILE and 45 otherwise. The question_type condition is always added, with
        // whatever optionType was passed.
        if (isExam) {
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer = sqlBuffer.append("SELECT * FROM " + T_QUESTION + " where " + C_KEM + " =" + subject + " and " + C_CX + " like ?");
            if(questionType != ALL){
                sqlBuffer = sqlBuffer.append(" and " + C_DOWN + " =" + questionType);
            }
            sqlBuffer = sqlBuffer.append(" and " + C_QUESTION_TYPE + " =" + optionType);
            if(subject == 1){
                sqlBuffer=sqlBuffer.append(" ORDER BY RANDOM()"+" limit 100");
            } else {
                if(optionType==OPTION_MULTPILE){
                    sqlBuffer=sqlBuffer.append(" ORDER BY RANDOM()"+" limit 5");    
                }else{
                    sqlBuffer=sqlBuffer.append(" ORDER BY RANDOM()"+" limit 45");    
                }                
            }
            sql= sqlBuffer.toString();
            selectionArgs = new String[] { "%" + cartype + "%" };
        }
        LogUtil.d("Sinco", "sql : " + sql);
        LogUtil.d("Sinco", "carType : " + cartype);
        try {
            c = db.rawQuery(sql, selectionArgs);
            // If reading fails partway, the catch returns the questions gathered so far, and
            // finally still closes the cursor and the database.
            while (c.moveToNext()) {
                Question question = QuestionHelper.builderQuestion(mContext, c, true);
                questions.add(question);
            }
        } catch (Exception e) {
            Log.e("db", "query fail...");
            return questions;
        } finally {
            closeCursor(c);
            closeDb(db);
        }
        LogUtil.d("Sinco", "getQuestions size : " + questions.size());
        return questions;
    }

    /**
     * If the query or the build throws, the empty Question created at the start is returned.
     */
    public Question getQuestionById(int questionId) {
        Question question = new Question();

        File dbFile = getDbFile();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        String sql = "select * from " + T_QUESTION + " where " + C_ID + " =" + questionId;
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            c.moveToNext();
            question = QuestionHelper.builderQuestion(mContext, c, true);
        } catch (Exception e) {
            Log.e("db", "query question by id fail...");
        } finally {
            closeCursor(c);
            closeDb(db);
        }
        return question;
    }

    /**
     * count 0 means no limit. ALL and OPTION_NULL have no effect on the category branch.
     */
    public List<Question> getQuestionsByCategory(int categroyId, int subject, String cartype) {
        return getQuestions(true, categroyId, subject, cartype, false, ALL, OPTION_NULL, 0);
    }

    public List<Question> getAllQuestions(int subject, String cartype, int count) {
        return getQuestions(false, 0, subject, cartype, false,ALL, OPTION_NULL, count);
    }

    /**
     * ALL leaves out the down condition, so down and not-down questions are both eligible.
     */
    public List<Question> getExamQuestion(int subject, String cartype, int option) {        
        return getQuestions(false, 0, subject, cartype, true,ALL, option, 0);
    }

    /**
     * Passing DOWN or UNDOWN keeps only rows whose down flag equals it; ALL behaves like
     * getExamQuestion.
     */
    public List<Question> getExamQuestionUnDown(int subject, String cartype,int questionType,int option) {        
        return getQuestions(false, 0, subject, cartype, true,questionType, option, 0);
    }

    
    /**
     * Returns 0 when the query fails.
     */
    public int getQesSizeByCarType(int kem, String cartype) {
        File dbFile = getDbFile();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        int size = 0;
        Cursor c = null;
        try {
            c = db.rawQuery("select count (*) from " + T_QUESTION + " where " + C_KEM + "=" + kem + " and " + C_CX
                    + " like ?", new String[] { "%" + cartype + "%" });
            c.moveToNext();
            size = c.getInt(0);
        } catch (Exception e) {
            Log.e("db", "query question size by id fail..." + e);
        } finally {
            closeCursor(c);
            closeDb(db);
        }
        return size;
    }

    /**
     * Returns true whenever execSQL does not throw, including when no row has that id.
     */
    public boolean updateQuestionDown(int qesId) {
        boolean result = false;
        File dbFile = getDbFile();
        String sql = "";
        SQLiteDatabase db = null;
        db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        sql = "update " + T_QUESTION + " set " + C_DOWN + " =" + DOWN + "  where " + C_ID + " =" + qesId;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            closeDb(db);
        }
        result = true;
        return result;
    }

    /**
     * The answer text is a bind argument. Each of the three literal car types maps to its own
     * answer column, so switching car type keeps separate answers per question.
     */
    public boolean updateQuestionAnswer(int qesId,String answer){
        boolean result = false;
        File dbFile = getDbFile();
        String sql = "";
        SQLiteDatabase db = null;
        db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        Object[] bindArgs = new Object[0];
        if(Prefs.getCarType(mContext).equals("A1A3B1")){
            sql = "update " + T_QUESTION + " set " + C_YOUR_BUS_ANSWER + "=?" +" where " + C_ID + " =" + qesId;
            bindArgs = new Object[] { answer };
        }else if(Prefs.getCarType(mContext).equals("A2B2")){
            sql = "update " + T_QUESTION + " set " + C_YOUR_TRUCK_ANSWER + "=?" +" where " + C_ID + " =" + qesId;
            bindArgs = new Object[] { answer };
        }else if(Prefs.getCarType(mContext).equals("C1C2C3")){
            sql = "update " + T_QUESTION + " set " + C_YOUR_SMALL_ANSWER + "=?" +" where " + C_ID + " =" + qesId;
            bindArgs = new Object[] { answer };
        }
        
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            closeDb(db);
        }
        result = true;
        return result;
    }

    /**
     * Sets the answer column chosen from the Prefs car type to null for every question with the
     * given kem.
     */
    public void clearQesAnswer(String carType,int kem){
        File dbFile = getDbFile();
        String sql = "";
        SQLiteDatabase db = null;
        db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        if(Prefs.getCarType(mContext).equals("A1A3B1")){
            sql = "update " + T_QUESTION + " set " + C_YOUR_BUS_ANSWER + "=null where " + C_KEM + "=" + kem ;
        }else if(Prefs.getCarType(mContext).equals("A2B2")){
            sql = "update " + T_QUESTION + " set " + C_YOUR_TRUCK_ANSWER + "=null where " + C_KEM + "=" + kem ;
        }else if(Prefs.getCarType(mContext).equals("C1C2C3")){
            sql = "update " + T_QUESTION + " set " + C_YOUR_SMALL_ANSWER + "=null where " + C_KEM + "=" + kem ;
        }
       
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb(db);
        }
    }
    
}
