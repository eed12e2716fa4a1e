/*
 * Holds one exam question, including its options, media, the user's answer and a done flag. Static
 * helpers delegate to two singleton database helpers: ExaminationQuestionsLibDB for the main
 * question bank and WeekFinaleQesDB for the weekly set. Each helper looks up the singleton from
 * the given Context on every call and keeps no state of its own. getExamQuestion and
 * getExamQuestionUnDown build a paper from single- and multiple-option queries. parseAnswer turns
 * stored digit answers into letters or judgement labels.
 */
package com.android.cheyoohdriver.model;

import android.content.Context;

import com.android.cheyoohdriver.database.ExaminationQuestionsLibDB;
import com.android.cheyoohdriver.database.WeekFinaleQesDB;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String question;

    private MediaType mediaType; // 媒体类型

    private String mediaContent; // 媒体内容

    private QuestionOptionType optionType; // 选项类型

    private String questionCategoryType; // 题目类型

    private String optionA;

    private String optionB;

    private String optionC;

    private String optionD;

    private int kem;

    private String carType; //查询对应车型 AC

    private String probability;//题目概率

    private int downOrUndown;   //0 undown 1down

    private String yourAnswer; // 用户答案

    private String difficylty; // 难度

    private String analysis; // 分析

    private String rightOption; // 正确的答案

    public String getYourAnswer() {
        return yourAnswer;
    }

    public void setYourAnswer(String yourAnswer) {
        this.yourAnswer = yourAnswer;
    }

    public int getDownOrUndown() {
        return downOrUndown;
    }

    public void setDownOrUndown(int downOrUndown) {
        this.downOrUndown = downOrUndown;
    }

    public String getQuestionCategoryType() {
        return questionCategoryType;
    }

    public void setQuestionCategoryType(String questionCategoryType) {
        this.questionCategoryType = questionCategoryType;
    }

    public String getRightOption() {
        return rightOption;
    }

    public void setRightOption(String rightOption) {
        this.rightOption = rightOption;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaContent() {
        // Null becomes an empty string, so callers can use string methods on the result directly.
        return (null == mediaContent) ? "" : mediaContent;
    }

    public void setMediaContent(String mediaContent) {
        this.mediaContent = mediaContent;
    }

    public QuestionOptionType getOptionType() {
        return optionType;
    }

    public void setOptionType(QuestionOptionType optionType) {
        this.optionType = optionType;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getDifficylty() {
        return difficylty;
    }

    public void setDifficylty(String difficylty) {
        this.difficylty = difficylty;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public int getKem() {
        return kem;
    }

    public void setKem(int kem) {
        this.kem = kem;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getProbability() {
        // An unset probability reads back as the fixed default string shown instead of null.
        return (null == probability) ? "31.51%" : probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }


    /**
     * 根据科目    AC 拿到所有问题
     *
     * @param context
     * @param kem
     * @param carType
     * @return
     */
    public static List<Question> getAllQuestion(Context context, int kem, String carType, int randomNum) {
        // randomNum is forwarded unchanged to the database helper.
        return ExaminationQuestionsLibDB.getInstance(context).getAllQuestions(kem, carType, randomNum);
    }

    /**
     * 根据类型来查询数据库
     *
     * @param context
     * @param typeNum
     * @param kem
     * @param carType
     * @return
     */
    public static List<Question> getQuestionsByCategory(Context context, int typeNum, int kem, String carType) {
        return ExaminationQuestionsLibDB.getInstance(context).getQuestionsByCategory(typeNum, kem, carType);
    }

    /**
     * 获取考试题目
     *
     * @param context
     * @param kem
     * @param carType
     * @return
     */
    public static List<Question> getExamQuestion(Context context, int kem, String carType) {
        // Single-option questions come first, and multiple-option ones are appended only when kem
        // is 4. The list the helper returns must therefore accept addAll.
        List<Question> qes = ExaminationQuestionsLibDB.getInstance(context).getExamQuestion(kem, carType, ExaminationQuestionsLibDB.OPTION_SIGNLE);
        if (4 == kem) {
            List<Question> temp = ExaminationQuestionsLibDB.getInstance(context).getExamQuestion(kem, carType, ExaminationQuestionsLibDB.OPTION_MULTPILE);
            qes.addAll(temp);
        }


        return qes;
    }


    /**
     * 查询对应的科目的周末考试题
     *
     * @param context
     * @param kem
     * @return
     */
    public static List<Question> getWeekFinaleQes(Context context, int kem, String carType) {
        return WeekFinaleQesDB.getInstance(context).getWeekFinaleQes(kem, carType);
    }

    /**
     * 根据科目清空周末相关表格
     *
     * @param context
     * @param kem
     */
    public static void clearWeekFinaleQes(Context context, int kem, String carType) {
        // Clears the weekly set only for the given kem and car type.
        WeekFinaleQesDB.getInstance(context).clear(kem, carType);
    }

    /**
     * 插入一条
     *
     * @param context
     * @param qes
     * @return
     */
    public static boolean insertWeekFinaleQes(Context context, Question qes) {
        // Inserts one question; the overload below inserts a whole list through the list insert
        // method.
        return WeekFinaleQesDB.getInstance(context).insertWeekFinaleQes(qes);
    }

    public static boolean insertWeekFinaleQes(Context context, List<Question> qes) {
        return WeekFinaleQesDB.getInstance(context).insertWeekFinaleQesList(qes);
    }

    public static int getQesSize(Context context, int kem, String carType) {
        return ExaminationQuestionsLibDB.getInstance(context).getQesSizeByCarType(kem, carType);
    }


    /**
     * Stores the answer against the question id in the main bank.
     */
    public static boolean updateQuestionAnswer(Context context, int questionId, String answer) {
        return ExaminationQuestionsLibDB.getInstance(context).updateQuestionAnswer(questionId, answer);
    }

    /**
     * 更新已做题  done
     *
     * @param context
     * @param questionId
     * @return
     */
    public static boolean updateQuestionDown(Context context, int questionId) {
        // Marks the question done in the main bank; getExamQuestionUnDown queries by the UNDOWN
        // and DOWN constants.
        return ExaminationQuestionsLibDB.getInstance(context).updateQuestionDown(questionId);
    }


    /**
     * Writes the answer to the weekly set, not the main bank that updateQuestionAnswer updates.
     */
    public static boolean updateWeekFinaleQes(Context context, int qeustionId, String answer) {
        return WeekFinaleQesDB.getInstance(context).updateWeekFinalQes(qeustionId, answer);
    }


    public static int getWeekFinaleQesSize(Context context, int kem, int unDown, String carType) {
        return WeekFinaleQesDB.getInstance(context).getWeekfinalQesSize(kem, unDown, carType);
    }


    /**
     * Builds a paper that prefers questions not yet done. For kem 1 the target is 100
     * single-option questions. Any other kem that misses the early return takes the 45
     * single-option plus at least five multiple-option path.
     */
    public static List<Question> getExamQuestionUnDown(Context context, int kem, String carType) {
        List<Question> qes = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(kem,
                carType, ExaminationQuestionsLibDB.UNDOWN, ExaminationQuestionsLibDB.OPTION_SIGNLE);
        int unDownSize = qes.size();

        //未做的单选题已够一套试卷
        if (((1 == kem && 100 == unDownSize) || (4 == kem && 45 == unDownSize))) {
            if (4 == kem) {
                List<Question> tempMultipile = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(kem,
                        carType, ExaminationQuestionsLibDB.UNDOWN, ExaminationQuestionsLibDB.OPTION_MULTPILE);
                qes.addAll(tempMultipile);
            }


            return qes;
        }

        // Tops up with done single-option questions in the order returned. Example: kem 1 with 70
        // undone uses subList(0, 30), giving 100 in all. If the done pool is shorter than the
        // shortfall, or undone exceeds the target, subList throws IndexOutOfBoundsException.
        List<Question> downQes = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(kem,
                carType, ExaminationQuestionsLibDB.DOWN, ExaminationQuestionsLibDB.OPTION_SIGNLE);
        if (1 == kem) {
            qes.addAll(downQes.subList(0, 100 - unDownSize));
        } else {
            qes.addAll(downQes.subList(0, 45 - unDownSize));


            List<Question> tempMultipile = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(kem,
                    carType, ExaminationQuestionsLibDB.UNDOWN, ExaminationQuestionsLibDB.OPTION_MULTPILE);
            // Every undone multiple-option question is added, however many there are; done ones
            // only fill the gap below five. Example: 2 undone ones take subList(0, 3) from the
            // done list.
            qes.addAll(tempMultipile);

            if (tempMultipile.size() < 5) {
                List<Question> tempDownMultiPile = ExaminationQuestionsLibDB.getInstance(context).getExamQuestionUnDown(kem,
                        carType, ExaminationQuestionsLibDB.DOWN, ExaminationQuestionsLibDB.OPTION_MULTPILE);
                qes.addAll(tempDownMultiPile.subList(0, 5 - tempMultipile.size()));
            }

        }

        return qes;

    }

    /**
     * 清除所有已做题
     */
    public static void clearQesAnswer(Context context, String carType, int kem) {
        ExaminationQuestionsLibDB.getInstance(context).clearQesAnswer(carType, kem);
    }

    /**
     * 转换答案
     *
     * @param orignal
     * @param isFour
     * @return
     */
    public static String parseAnswer(String orignal, boolean isFour) {
        // orignal must not be null. For four-option answers each digit 1 to 4 becomes A to D, so
        // "13" gives "AC". Otherwise 1 and 2 become the labels with their single quotes, so "1"
        // gives "'正确'". The inserted labels contain no digits, so a later replacement cannot
        // change an earlier one's output.
        String answer;
        if (isFour) {
            answer = orignal.replace('1', 'A');
            answer = answer.replace("2", "B");
            answer = answer.replace("3", "C");
            answer = answer.replace("4", "D");

        } else {
            answer = orignal.replace("1", "'正确'");
            answer = answer.replace("2", "'错误'");
        }
        return answer;

    }

}
