package com.android.cheyoohdriver.inteface;

/**
 * The two buttons of an AppDialog.
 */
public interface IDialogBtnClickListener {
	public void clickSureBtn();

	public void clickCancelBtn();
}
