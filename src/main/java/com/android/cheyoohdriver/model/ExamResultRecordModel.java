package com.android.cheyoohdriver.model;

/**
 * 模拟考试成绩: a row of examResultRecord; time is "m:s".
 */
public class ExamResultRecordModel {

	private int subject;
	private int score;
	private String carType;
	private String date;
	private String time;

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
