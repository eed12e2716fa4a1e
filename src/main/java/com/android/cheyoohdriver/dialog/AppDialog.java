/*
 * The dialog is its own click listener for both buttons and tells them apart by id in onClick. The
 * message is set after construction through setMessageText, and the listener can be left unset.
 */
package com.android.cheyoohdriver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.cheyoohdriver.inteface.IDialogBtnClickListener;
import com.ggeye.siiyti.api.R;

/**
 * A confirm dialog: a message with 确定 and 取消. Either button closes it, then tells the listener.
 */
public class AppDialog extends Dialog implements View.OnClickListener {

	private TextView mMessage;
	private IDialogBtnClickListener mListener;

	public AppDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		setContentView(R.layout.activity_dialog);
		mMessage = (TextView) findViewById(R.id.tv_dialog_content);
		findViewById(R.id.btn_dialog_sure).setOnClickListener(this);
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
	}

	public void setMessageText(String text) {
		mMessage.setText(text);
	}

	public void setDialogBtnClickListener(IDialogBtnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog closes even when no listener is set.
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v.getId() == R.id.btn_dialog_sure) {
			mListener.clickSureBtn();
		} else {
			mListener.clickCancelBtn();
		}
	}
}
