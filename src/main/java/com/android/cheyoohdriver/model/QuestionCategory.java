/*
 * Enumerates question kinds with fixed int values and maps numeric category codes, alone or as the
 * first item of a comma-separated string, to Chinese type labels.
 */
package com.android.cheyoohdriver.model;

import android.text.TextUtils;

/**
 * 题目类型的枚举
 *
 */
public enum QuestionCategory {
    Q_RADIO(0), // 单选
    Q_MULIT(1), // 多选
    Q_JUDGE(2), // 判断
    Q_WORDS(3), // 文字题
    Q_IMAGE(4), // 图片题
    Q_ANIMATION(5); // 动画题


    private final int value;

    public int getValue() {
        return value;
    }

    QuestionCategory(int value) {
        this.value = value;
    }


    /**
     * 返回题目的类型
     *
     * @param type
     * @return
     */
    public static String getType(int type) {
        // Codes 1 to 30 map onto six labels; any other code, 0 included, returns null. Example: 16
        // gives the multiple-choice label.
        String qesType = null;

        switch (type) {
            case 1:
            case 5:
            case 11:
            case 15:
            case 21:
            case 25:
                qesType = "单选题";
                break;

            case 2:
            case 7:
            case 12:
            case 17:
            case 22:
            case 27:
                qesType = "判断题";
                break;


            case 3:
            case 8:
            case 13:
            case 18:
            case 23:
            case 28:
                qesType = "文字题";
                break;
            case 4:
            case 9:
            case 14:
            case 19:
            case 24:
            case 29:
                qesType = "图片题";
                break;

            case 6:
            case 16:
            case 26:
                qesType = "多选题";
                break;
            case 10:
            case 20:
            case 30:
                qesType = "动画题";
                break;


        }

        return qesType;

    }


    /**
     * 返回第一个QuestionCategory
     *
     * @param str
     * @return
     */
    public static String getFirstQuestionCategory(String str) {
        String qc = null;
        if (!TextUtils.isEmpty(str)) {
            // Only the first comma-separated item is used. Example: "26,3" gives the
            // multiple-choice label. A null or empty string, or an empty first item, returns null.
            String[] arra = str.split(",");
            if (null != arra && arra.length > 0 && !TextUtils.isEmpty(arra[0])) {
                // A non-numeric first item throws NumberFormatException.
                int iqc = Integer.valueOf(arra[0]);
                qc = getType(iqc);
            }
        }
        return qc;
    }

}
