/*
 * One instance for the whole process holds three counts and a list of listeners. The setters only
 * store a number. Listeners hear of a change only when notifyDataChange is called after the counts
 * are set.
 */
package com.android.cheyoohdriver.utils;

import com.android.cheyoohdriver.inteface.IQesSizeChange;

import java.util.ArrayList;
import java.util.List;

/**
 * The counts of wrong, weekly undone and guessed questions of the subject on show, shared by the
 * screens; whoever changes a count calls notifyDataChange.
 */
public class QesSizeChangeObserver {

	/**
	 * Created lazily by newInstance and kept for the life of the process.
	 */
	private static QesSizeChangeObserver mObserver;

	private List<IQesSizeChange> mListeners = new ArrayList<IQesSizeChange>();
	private int mErrorQesSize;
	private int mWeeklyQesSize;
	private int mGuessQesSize;

	public synchronized static QesSizeChangeObserver newInstance() {
		if (mObserver == null) {
			mObserver = new QesSizeChangeObserver();
		}
		return mObserver;
	}

	public void addObserver(IQesSizeChange listener) {
		mListeners.add(listener);
	}

	public void clearObserver(IQesSizeChange listener) {
		mListeners.remove(listener);
	}

	public void notifyDataChange() {
		// Loops over a copy, so a listener can add or remove itself inside the callback without a
		// ConcurrentModificationException.
		for (IQesSizeChange listener : new ArrayList<IQesSizeChange>(mListeners)) {
			listener.notifyDataChange();
		}
	}

	public int getErrorQesSize() {
		return mErrorQesSize;
	}

	/**
	 * Stores the number without telling any listener.
	 */
	public void setErrorQesSize(int size) {
		mErrorQesSize = size;
	}

	public int getWeeklyQesSize() {
		return mWeeklyQesSize;
	}

	public void setWeeklyQesSize(int size) {
		mWeeklyQesSize = size;
	}

	public int getGuessQesSize() {
		return mGuessQesSize;
	}

	public void setGuessQesSize(int size) {
		mGuessQesSize = size;
	}
}
