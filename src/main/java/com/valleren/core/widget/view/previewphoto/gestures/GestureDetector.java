package com.valleren.core.widget.view.previewphoto.gestures;

import android.view.MotionEvent;

/**
 * Interface definition for an extension of android onTouch listening
 * capabilities.
 * 
 * 手势检测器的接口
 */
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	/**
	 * The listener receives the drag, fling and scale callbacks this detector reports.
	 */
	void setOnGestureListener(OnGestureListener listener);
}
