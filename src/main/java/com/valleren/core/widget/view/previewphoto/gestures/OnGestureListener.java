package com.valleren.core.widget.view.previewphoto.gestures;

/**
 * The listener interface for receiving android touch events.
 */
public interface OnGestureListener {

	/**
	 * Called when drag event happens.
	 * 
	 * 拖动事件的回调接口
	 */
	void onDrag(float dx, float dy);

	/**
	 * Called when fling event happens.
	 * 
	 * @param startX
	 *            the start x
	 * @param startY
	 *            the start y
	 * @param velocityX
	 *            the velocity x
	 * @param velocityY
	 *            the velocity y
	 */
	void onFling(float startX, float startY, float velocityX, float velocityY);

	/**
	 * Called when scale event happens.
	 * 
	 * 缩放事件的回调接口
	 * 
	 * @param scaleFactor
	 *            the scaling factor
	 * @param focusX
	 *            the focal point x
	 * @param focusY
	 *            the focal point y
	 */
	void onScale(float scaleFactor, float focusX, float focusY);
}
