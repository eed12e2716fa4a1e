/*
 * Reads showFrame from the view's XML attributes, defaulting to false. It draws its lines in the
 * line_grey colour after the cells, so they lie on top of them. setShowLand switches the row lines
 * on or off and redraws.
 */
package com.android.cheyoohdriver.view.find;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ggeye.siiyti.api.R;

/**
 * A grid laid out at its full height, for use inside a scrolling page. With showFrame it draws
 * lines between its columns, and after setShowLand(true) also between its rows.
 */
public class DeployFrameGridView extends GridView {

	private boolean mShowFrame;
	private boolean mShowLand;
	private Paint mPaint = new Paint();

	public DeployFrameGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeployFrameGridView);
		mShowFrame = a.getBoolean(R.styleable.DeployFrameGridView_showFrame, false);
		a.recycle();
		mPaint.setColor(getResources().getColor(R.color.line_grey));
	}

	public void setShowLand(boolean showLand) {
		mShowLand = showLand;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec this large lets GridView measure all its rows, so its height is its full
		// content. Shifting right by 2 keeps the size out of the two top bits, which MeasureSpec
		// uses for the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The cells are drawn first, so the lines are painted over them.
		super.dispatchDraw(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			if (mShowFrame) {
				// A vertical line down the right edge of each cell separates the columns.
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mPaint);
			}
			if (mShowLand) {
				// A horizontal line along each cell's bottom separates the rows.
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mPaint);
			}
		}
	}
}
