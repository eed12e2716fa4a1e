package com.android.cheyoohdriver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of a form.
 */
public class CommentEditText extends EditText {

	public CommentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
