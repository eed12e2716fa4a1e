/*
 * Draws a centred status for an image download. It shows either a grey failure message, or the
 * percentage inside a grey full ring with a blue arc over it. The setters only store state and
 * post a redraw. onDraw resets the one shared Paint's style and colour each time, since the last
 * draw left it stroked and blue.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ggeye.siiyti.api.R;

/**
 * The progress of a picture's download as a ring with its percentage, or, after showError(true),
 * the failure text.
 */
public class ProgressImageView extends View {

	private int mProgress;
	private boolean mError;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	/**
	 * The percentage, 0 to 100. It may come from any thread.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	public void showError(boolean error) {
		mError = error;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.GRAY);
		if (mError) {
			canvas.drawText(getContext().getString(R.string.loading_failed_retry), cx, cy, mPaint);
			return;
		}
		canvas.drawText(mProgress + "%", cx, cy + mPaint.getTextSize() / 3, mPaint);
		// The ring scales with the text. For example, 14sp at a scaled density of 2 gives 28px
		// text and an 84px radius.
		float radius = 3 * mPaint.getTextSize();
		RectF ring = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(ring, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0x33, 0x8a, 0xe6));
		// The arc starts at the top and sweeps clockwise. For example, progress 25 sweeps 90
		// degrees, from -90 to 0.
		canvas.drawArc(ring, -90, 360 * mProgress / 100f, false, mPaint);
	}
}
