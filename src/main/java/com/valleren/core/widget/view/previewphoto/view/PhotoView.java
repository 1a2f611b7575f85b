package com.valleren.core.widget.view.previewphoto.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valleren.core.widget.view.previewphoto.tools.PhotoViewAttacher;

/**
 * 可缩放的图片控件，手势由PhotoViewAttacher处理
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;
	private ScaleType mPendingScaleType;
	/** The url of the picture shown, kept for whoever saves or shares it. */
	private String targetImgUrl;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A scale type from the layout; the attacher's own switch to MATRIX must not replace it.
		ScaleType layoutScaleType = mPendingScaleType;
		mAttacher = new PhotoViewAttacher(this);
		if (layoutScaleType != null) {
			mAttacher.setScaleType(layoutScaleType);
		}
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	public void setTargetImgUrl(String targetImgUrl) {
		this.targetImgUrl = targetImgUrl;
	}

	public String getTargetImgUrl() {
		return targetImgUrl;
	}

	public void setGotoTopFlag(boolean gotoTopFlag) {
		mAttacher.setGotoTopFlag(gotoTopFlag);
	}

	/**
	 * The scale type fits the picture before any zoom; the view itself always draws by matrix.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (mAttacher == null) {
			// Called from the constructors, before the attacher exists.
			mPendingScaleType = scaleType;
			super.setScaleType(scaleType);
		} else {
			mAttacher.setScaleType(scaleType);
		}
	}

	@Override
	public ScaleType getScaleType() {
		return mAttacher == null ? super.getScaleType() : mAttacher.getScaleType();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			mAttacher.update();
		}
	}
}
