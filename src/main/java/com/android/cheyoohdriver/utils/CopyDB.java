/*
 * Copies a bundled asset database into the app's private files directory, then rewrites the
 * question-category list and records the current version code. The copy runs when the caller asks
 * for an upgrade or when the target file is missing. Otherwise only a log line is written. Any
 * exception while copying or closing is rethrown as a RuntimeException.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.cheyoohdriver.database.QuestionCategoryDB;
import com.android.cheyoohdriver.model.ZhentiStudyModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class CopyDB {
    public static void copyDb(Context context, String name, boolean upgrade) {
        long currentTime = System.currentTimeMillis();

        File filesDir = context.getFilesDir();
        File file = new File(filesDir, name);
        // When upgrade is true, an existing file is overwritten, because FileOutputStream
        // truncates the file it opens.
        if (upgrade || !file.exists()) {
            Log.e("currentPoint", "copy db ...");

            FileOutputStream fos = null;
            AssetManager am = context.getAssets();
            InputStream is = null;
            try {
                is = am.open(name);
                fos = new FileOutputStream(file);
                // The buffer is 100 KB. Only byteread bytes are written each pass, because the
                // last read usually fills the buffer only partly. A read of -1 ends the loop.
                byte[] buffer = new byte[1024 * 100];
                while (true) {
                    int byteread = is.read(buffer); // 读取的字节数
                    if (byteread == -1) {
                        break;
                    }
                    fos.write(buffer, 0, byteread);
                }

                Log.e("currentPoint", "copy time :" + (System.currentTimeMillis() - currentTime));

                // The category rewrite and the version-code save run only after the whole file has
                // been written. If any earlier step throws, neither of them runs.
                copyQuestionCategory(context);

                Prefs.setVersionCode(context, Utils.getVersionCode(context));

            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);

            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }

            }

        } else {
            Log.e("currentPoint", "db exists ...");
        }
    }

    /**
     * Reads every category from QuestionCategoryDB and passes the whole list to
     * ZhentiStudyModel.insertZhentiStudyList.
     */
    private static void copyQuestionCategory(Context context) {
        // 重新写入题目类型
        List<ZhentiStudyModel> zhentilist = QuestionCategoryDB.getInstance(
                context).getCategorys();

        LogUtil.d("", "ZhentiStudyModel size : " + zhentilist.size());

        ZhentiStudyModel.insertZhentiStudyList(context, zhentilist);
    }
}
