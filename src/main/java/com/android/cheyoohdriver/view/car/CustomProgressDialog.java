package com.android.cheyoohdriver.view.car;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting dialog of the car screens: a spinner and a message.
 */
public class CustomProgressDialog {

	/**
	 * Makes and shows the dialog, as ProgressDialog.show does.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
