package com.android.cheyoohdriver.view.scaleimageview;

/**
 * Hears where a GestureImageView's picture is dragged: to one of its edges, away from them, or
 * that it is too small to drag; and when it is scaled.
 */
public interface DragToBoundaryListener {
	public void onGetToLeftBoundary();

	public void onGetToRightBoundary();

	public void onGetToTopBoundary();

	public void onGetToBottomBoundary();

	public void onCanNotDrag();

	public void onLeaveBoundary();

	public void onScale();
}
