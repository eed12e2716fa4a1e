/*
 * Keeps all placement in one Matrix, mMatrix. fit sets the fitted scale, pinches scale about the
 * fingers' focus, and single-finger moves translate. After every change keepInside pulls the
 * picture back against the view's edges and applies the matrix. reportBoundary runs on each touch
 * down and each single-finger move. mMoved, set by a pinch or a move past the touch slop, decides
 * whether lifting the finger counts as a click.
 */
package com.android.cheyoohdriver.view.scaleimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A picture fitted into the view that two fingers zoom (up to four times) and one finger drags
 * within its edges. The DragToBoundaryListener hears where the drag has got to; a tap without a
 * drag is a click.
 */
public class GestureImageView extends ImageView {

	/**
	 * Counted as a multiple of mMinScale, not of the picture's own size.
	 */
	private static final float MAX_SCALE = 4;

	private Matrix mMatrix = new Matrix();
	/**
	 * The scale at which the whole picture fits, and the lowest scale a pinch allows.
	 */
	private float mMinScale = 1;
	private ScaleGestureDetector mScaleDetector;
	private DragToBoundaryListener mListener;
	/**
	 * The down point is used for the touch-slop test, and the last point gives each move's delta.
	 */
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mMoved;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float[] values = new float[9];
				mMatrix.getValues(values);
				float scale = values[Matrix.MSCALE_X];
				// Holds the resulting scale between mMinScale and 4 × mMinScale. For example, with
				// mMinScale 0.5 and a current scale of 1.8, the upper bound is 2 / 1.8 ≈ 1.11, so
				// a pinch factor of 1.2 becomes 1.11 and the scale ends at 2.0.
				float factor = Math.max(mMinScale / scale, Math.min(MAX_SCALE * mMinScale / scale, detector.getScaleFactor()));
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				mMoved = true;
				if (mListener != null) {
					mListener.onScale();
				}
				return true;
			}
		});
	}

	public void setDragToBoundaryListener(DragToBoundaryListener listener) {
		mListener = listener;
	}

	public boolean isCanDragX() {
		// The extra pixel keeps rounding from making a fitted picture count as draggable.
		return imageRect().width() > getWidth() + 1;
	}

	public boolean isCanDragY() {
		return imageRect().height() > getHeight() + 1;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture needs a new fitted scale.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new view size also changes the fitted scale.
		fit();
	}

	/**
	 * Shows the whole picture, centred.
	 */
	private void fit() {
		Drawable d = getDrawable();
		// setImageDrawable also runs from ImageView's constructor, before mMatrix is made.
		if (mMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller of the two ratios fits the whole picture. A 2000×1000 picture in a 1080×1920
		// view gives min(0.54, 1.92) = 0.54, which shows it at 1080×540.
		mMinScale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
		// setScale drops any earlier translation, and keepInside then centres the picture.
		mMatrix.setScale(mMinScale, mMinScale);
		keepInside();
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		// With no drawable the rect is empty at the origin, so neither axis can be dragged.
		RectF rect = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Centres the picture on each axis where it is smaller than the view; elsewhere it is moved
	 * back so that it leaves no gap at an edge.
	 */
	private void keepInside() {
		RectF r = imageRect();
		mMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private float shift(float start, float end, int size) {
		if (end - start <= size) {
			// Centres a picture smaller than the view: a 540px-high picture at top 0 in a 1920px
			// view moves by (1920 − 540) / 2 − 0 = 690.
			return (size - (end - start)) / 2 - start;
		}
		// Removes a gap at either end: left 20 gives −20. Left −1200 and right 1000 in a 1080px
		// view give +80.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so a pinch is tracked alongside the drag
		// handling.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mMoved = false;
			reportBoundary();
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) {
				mMoved = true;
			}
			// Only a single finger with no pinch in progress drags the picture.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInside();
				reportBoundary();
			}
			// The last point is updated even during a pinch, so the drag does not jump when the
			// pinch ends.
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				performClick();
			}
			break;
		}
		// Taking every event keeps the whole gesture sequence coming to this view.
		return true;
	}

	private void reportBoundary() {
		if (mListener == null) {
			return;
		}
		RectF r = imageRect();
		boolean dragX = isCanDragX();
		boolean dragY = isCanDragY();
		// The first match wins: left is checked before right, and both before top and bottom. A
		// picture that fits across but is taller than the view skips the left and right checks.
		if (!dragX && !dragY) {
			mListener.onCanNotDrag();
		} else if (dragX && r.left >= 0) {
			mListener.onGetToLeftBoundary();
		} else if (dragX && r.right <= getWidth()) {
			mListener.onGetToRightBoundary();
		} else if (dragY && r.top >= 0) {
			mListener.onGetToTopBoundary();
		} else if (dragY && r.bottom <= getHeight()) {
			mListener.onGetToBottomBoundary();
		} else {
			mListener.onLeaveBoundary();
		}
	}
}
