/*
 * Custom View that draws plain text wrapped into lines by measured pixel width. setText stores the
 * text and requests layout. onMeasure then takes the screen width minus 30 px, splits the text
 * with autoSplit and derives the height from the line count and the font height. onDraw paints the
 * background colour and each non-empty line. Text must be set before the first measure, because
 * onMeasure splits txt.
 */
package com.android.cheyoohdriver.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.Arrays;

import com.ggeye.siiyti.api.R;

@SuppressLint("DrawAllocation")
public class InnerView extends View {

	private Paint mPaint = new Paint();
	private String txt;
	private int heigth;
	private int width;
	private String[] lineTexts;

	public InnerView(Context context) {
		super(context, null);
		setWillNotDraw(false);
		init();
	}

	public InnerView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setWillNotDraw(false);
		init();
	}

	public InnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		init();
	}
	
	private void init() {
		mPaint.setAntiAlias(true);
		mPaint.setColor(getContext().getResources().getColor(R.color.question_content_color));
		mPaint.setStyle(Paint.Style.STROKE);
		// The 18 dp text size is converted to pixels with the current display density.
		mPaint.setTextSize(this.getRawSize(TypedValue.COMPLEX_UNIT_DIP, 18));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width comes from the display rather than from the measure spec, so a parent cannot
		// make this view narrower.
		width = dm.widthPixels - 30;

		autoSplit(txt, mPaint);
        // lineTexts has one spare slot. If that slot is filled, one extra line height plus 5 px is
        // reserved; otherwise the height is slots × font height + 10, so with a font height of 24
        // and 3 slots it is 82.
        if(!TextUtils.isEmpty(lineTexts[lineTexts.length - 1])){
			heigth = (int) ((lineTexts.length + 1) * (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent)) + 5;
		}else {
			heigth = (int) (lineTexts.length * (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent)) + 10;
		}
		setMeasuredDimension(width, heigth); 
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getContext().getResources().getColor(R.color.main_background));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float fontHeight = fm.descent - fm.ascent;
		float x = 0;
		float y = fontHeight;
		for(String str: lineTexts) {
			// Empty slots are skipped, so y moves on only for drawn lines; the first baseline sits
			// one font height down.
			if(!TextUtils.isEmpty(str)){
				canvas.drawText(str, x, y, mPaint);
				y += fontHeight + fm.leading;
			}

		}
		
	}

	// 填充数据  
    public void setText(CharSequence str) {  
        this.txt = str.toString();  
        // requestLayout makes onMeasure re-split the text and resize the view; invalidate redraws
        // it.
        requestLayout();
        invalidate();  
    } 

	/**
	 * 按可用宽度把文本切分成多行
	 */
	private void autoSplit(String content, Paint p) {
		int length = content.length();
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			lineTexts = new String[] { content };
		}
		int start = 0, end = 1, i = 0;
		float lineWidth = 0;
		// The line estimate is the total width over the line width, rounded up: 700 px over 300 px
		// gives 3, so the array has 4 slots.
		int lineCount = (int) Math.ceil(textWidth / width);
		lineTexts = new String[lineCount + 1];
		for (start = 0, end = 1; start < length; end++) {
			if (end < length) {
				// lineWidth holds the width of the next character. A line is cut just before the
				// character that would make it overflow. Once end reaches length, lineWidth keeps
				// its last value.
				lineWidth = p.measureText(content, end, end + 1);
			}
			if (lineWidth + p.measureText(content, start, end) > width) {
				lineTexts[i] = (String) content.subSequence(start, end);
				start = end;
				i++;
				// Leftover space at each line's end can add up to more lines than estimated.
				if (i == lineTexts.length) {
					// The array grows by one slot, so the remainder written below always has room.
					lineTexts = Arrays.copyOf(lineTexts, i + 1);
				}
			}
			// The text after the last cut goes into slot i and ends the split.
			if (end == length) {
				lineTexts[i] = (String) content.subSequence(start, end);
				break;
			}
		}
	}
	
	public float getRawSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        // With no context, the system resources supply the display metrics for the conversion.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, 5, 10,5 , 10);
	}

}
