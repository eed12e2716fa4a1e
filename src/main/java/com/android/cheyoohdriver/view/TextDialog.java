package com.android.cheyoohdriver.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ggeye.siiyti.api.R;

/**
 * A dialog with an optional title, a text and up to two buttons (layout text_dialog). The title and
 * each button stay hidden until they are given; a button does not close the dialog by itself.
 */
public class TextDialog extends Dialog {

	private TextView mTitle;
	private TextView mContent;
	private Button mButton1;
	private Button mButton2;

	public TextDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		setContentView(R.layout.text_dialog);
		mTitle = (TextView) findViewById(R.id.text_dialog_title_tv);
		mContent = (TextView) findViewById(R.id.text_dialog_content_tv);
		mButton1 = (Button) findViewById(R.id.text_dialog_button1);
		mButton2 = (Button) findViewById(R.id.text_dialog_button2);
	}

	public void showTitle(int resId) {
		mTitle.setText(resId);
		mTitle.setVisibility(View.VISIBLE);
	}

	public TextDialog setContent(String text) {
		mContent.setText(text);
		return this;
	}

	public TextDialog setContent(int resId) {
		return setContent(getContext().getString(resId));
	}

	/**
	 * Colours the background of the text.
	 */
	public void setContentTextBg(int colorResId) {
		mContent.setBackgroundResource(colorResId);
	}

	public void showButton1(String text, View.OnClickListener listener) {
		showButton(mButton1, text, listener);
	}

	public void showButton1(int resId, View.OnClickListener listener) {
		showButton(mButton1, getContext().getString(resId), listener);
	}

	public void showButton2(String text, View.OnClickListener listener) {
		showButton(mButton2, text, listener);
	}

	public void showButton2(int resId, View.OnClickListener listener) {
		showButton(mButton2, getContext().getString(resId), listener);
	}

	private void showButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
