/*
 * Converts between one database row and a ZhentiStudyModel, and back into ContentValues for
 * writing. The car type stored in Prefs picks which of three columns holds the last id: last_id,
 * last_bus_id or last_truck_id. The car type is read on every call, so a row is read and written
 * with whichever column matches the current setting. The other fields map one-to-one to fixed
 * column names in both directions.
 */
package com.android.cheyoohdriver.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.cheyoohdriver.model.ZhentiStudyModel;

/**
 * 真题复习科目类型工厂类
 *
 */
public class ZhentiStudyModelBuilder {
    public static ZhentiStudyModel build(Cursor cursor, Context context){
        ZhentiStudyModel zhentiStudyModel = new ZhentiStudyModel();
        String carType = Prefs.getCarType(context);
        // Any car type other than these three strings leaves the last id at the model's default
        // value.
        if (carType.equals("C1C2C3")){
            zhentiStudyModel.setLastId(cursor.getInt(cursor.getColumnIndex("last_id")));
        }else if (carType.equals("A1A3B1")){
            zhentiStudyModel.setLastId(cursor.getInt(cursor.getColumnIndex("last_bus_id")));
        }else if (carType.equals("A2B2")){
            zhentiStudyModel.setLastId(cursor.getInt(cursor.getColumnIndex("last_truck_id")));
        }
        // These columns are read the same way whatever the car type, so the cursor must contain
        // all of them.
        zhentiStudyModel.setLastTime(cursor.getString(cursor.getColumnIndex("last_time")));
        zhentiStudyModel.setQuestionCategoryName(cursor.getString(cursor.getColumnIndex("question_category_type")));
        zhentiStudyModel.setSize(cursor.getInt(cursor.getColumnIndex("size")));
        zhentiStudyModel.setKem(cursor.getInt(cursor.getColumnIndex("kem")));
        zhentiStudyModel.setQeustionCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
        zhentiStudyModel.setCarType(cursor.getInt(cursor.getColumnIndex("car_type")));
        LogUtil.d("", "name : " + zhentiStudyModel.getQuestionCategoryName() + ", kem : " + zhentiStudyModel.getKem() + ", car type : " + zhentiStudyModel.getCarType());
        return zhentiStudyModel;
    }

    /**
     * This is the inverse of build and uses the same column names, so a row written here reads
     * back through build under the same car type setting.
     */
    public static ContentValues deContentValues(ZhentiStudyModel zhentiStudyModel, Context context){
        ContentValues values = new ContentValues();
        String carType = Prefs.getCarType(context);
        // If the car type matches none of the three strings, no last-id column is put, so an
        // update leaves the stored last ids as they were.
        if (carType.equals("C1C2C3")){
            values.put("last_id", zhentiStudyModel.getLastId());
        }else if (carType.equals("A1A3B1")){
            values.put("last_bus_id", zhentiStudyModel.getLastId());
        }else if (carType.equals("A2B2")){
            values.put("last_truck_id", zhentiStudyModel.getLastId());
        }
        values.put("last_time", zhentiStudyModel.getLastTime());
        values.put("question_category_type", zhentiStudyModel.getQuestionCategoryName());
        values.put("size", zhentiStudyModel.getSize());
        values.put("category_id", zhentiStudyModel.getQeustionCategoryId());
        values.put("kem", zhentiStudyModel.getKem());
        values.put("car_type", zhentiStudyModel.getCarType());
        return values;
    }
}
