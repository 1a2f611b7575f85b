package com.valleren.core.widget.view.previewphoto.tools;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.valleren.core.widget.view.previewphoto.gestures.GestureDetector;
import com.valleren.core.widget.view.previewphoto.gestures.OnGestureListener;

/**
 * 给ImageView加上缩放手势：双指缩放、双击放大/还原、拖动查看，单击回调OnViewTapListener，
 * 长按交给控件自己的OnLongClickListener
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

	public static final float MIN_SCALE = 1.0f;
	public static final float MID_SCALE = 2.0f;
	public static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;

	/** Fits the drawable into the view as the scale type says. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and drag on top of the base matrix. */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private boolean mGotoTopFlag = false;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mScaleDragDetector = new ScaleDragDetector(imageView);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mViewTapListener != null) {
							mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Zoomed in: back to the whole picture; otherwise zoom in around the tap.
						float scale = getScale() > MIN_SCALE ? MIN_SCALE : MID_SCALE;
						setScale(scale, e.getX(), e.getY());
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						mImageView.performLongClick();
					}
				});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setScaleType(ScaleType scaleType) {
		if (scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	/**
	 * With CENTER_CROP, a true flag shows the top of the picture instead of its middle.
	 */
	public void setGotoTopFlag(boolean gotoTopFlag) {
		mGotoTopFlag = gotoTopFlag;
		update();
	}

	/** The current zoom, 1 being the picture as the scale type fits it. */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void setScale(float scale, float focalX, float focalY) {
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, focalX, focalY);
		checkAndApply();
	}

	/**
	 * Recomputes the base matrix after the drawable, the view size or the scale type changed,
	 * and drops the user's zoom.
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float widthScale = viewWidth / dw;
			float heightScale = viewHeight / dh;
			float scale;
			if (mScaleType == ScaleType.CENTER) {
				scale = 1f;
			} else if (mScaleType == ScaleType.CENTER_CROP) {
				scale = Math.max(widthScale, heightScale);
			} else if (mScaleType == ScaleType.CENTER_INSIDE) {
				scale = Math.min(1f, Math.min(widthScale, heightScale));
			} else {
				scale = Math.min(widthScale, heightScale);
			}
			mBaseMatrix.postScale(scale, scale);
			float dy = mScaleType == ScaleType.CENTER_CROP && mGotoTopFlag ? 0 : (viewHeight - dh * scale) / 2;
			mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2, dy);
		}
		checkAndApply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// Pages of a pager must not turn while the picture is being moved; onDrag lets go at
			// the picture's edge.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		mScaleDragDetector.onTouchEvent(ev);
		mTapDetector.onTouchEvent(ev);
		if ((ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
				&& getScale() < MIN_SCALE) {
			setScale(MIN_SCALE, v.getWidth() / 2f, v.getHeight() / 2f);
		}
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		RectF before = getDisplayRect();
		float left = before.left, right = before.right;
		mSuppMatrix.postTranslate(dx, dy);
		checkAndApply();
		ViewParent parent = mImageView.getParent();
		// Nothing moved sideways: the picture's edge is reached, so the pager may take over.
		if (parent != null && Math.abs(dx) >= Math.abs(dy) && getDisplayRect().left == left
				&& getDisplayRect().right == right) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndApply();
		}
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		mDisplayRect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * Keeps the picture on screen: a side smaller than the view is centred (or kept at the top
	 * with the top flag), a larger one may not leave a gap at its edges.
	 */
	private void checkAndApply() {
		RectF rect = getDisplayRect();
		float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		float deltaX = 0, deltaY = 0;
		if (rect.height() <= viewHeight) {
			deltaY = (mGotoTopFlag && mScaleType == ScaleType.CENTER_CROP ? 0 : (viewHeight - rect.height()) / 2) - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	public static interface OnViewTapListener {
		/**
		 * A single tap on the view; x and y are the tap's position in the view.
		 */
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Reports two-finger scaling and one-finger drags to the attacher.
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mScaleDetector;
		private final float mTouchSlop;
		private OnGestureListener mListener;
		private float mLastX, mLastY;
		private boolean mIsDragging;

		ScaleDragDetector(View view) {
			mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
			mScaleDetector = new ScaleGestureDetector(view.getContext(),
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float factor = detector.getScaleFactor();
							if (Float.isNaN(factor) || Float.isInfinite(factor)) {
								return false;
							}
							mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
							return true;
						}
					});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mScaleDetector.onTouchEvent(ev);
			// The drag follows the centre of all fingers, so lifting one does not make it jump.
			float x = 0, y = 0;
			int count = ev.getPointerCount();
			int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			int used = 0;
			for (int i = 0; i < count; i++) {
				if (i != skip) {
					x += ev.getX(i);
					y += ev.getY(i);
					used++;
				}
			}
			x /= used;
			y /= used;
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mIsDragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = x - mLastX, dy = y - mLastY;
					if (!mIsDragging) {
						mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
					}
					if (mIsDragging) {
						mListener.onDrag(dx, dy);
					} else {
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mIsDragging = false;
					break;
			}
			mLastX = x;
			mLastY = y;
			return true;
		}
	}
}
