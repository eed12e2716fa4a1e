package com.android.cheyoohdriver.inteface;

/**
 * Told when the counts of wrong, weekly or guessed questions change.
 */
public interface IQesSizeChange {
	public void notifyDataChange();
}
