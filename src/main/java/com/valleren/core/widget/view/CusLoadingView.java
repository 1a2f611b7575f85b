/*
 * Centered loading animation: showLoading makes this view visible and starts the
 * AnimationDrawable, and stopLoading hides the view and stops it. In the layout editor preview, no
 * image or drawable is created.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valleren.R;

public class CusLoadingView extends RelativeLayout {

	private ImageView imageView;
	private AnimationDrawable loadingDrawable;

	public CusLoadingView(Context context) {
		super(context);
		init(context);
	}

	public CusLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CusLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		if (!isInEditMode()) {
			imageView = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.singlelineloading);
			loadingDrawable = (AnimationDrawable) imageView.getDrawable();
			addView(imageView);
			// The view starts GONE with the animation stopped.
			stopLoading();
		}
	}
	
	public void showLoading(){
		showLoading(false);
	}

	public void showLoading(boolean isContinueLastLoadingAni) {
		setVisibility(View.VISIBLE);
		// With false, the current drawable is stopped and the image resource is set again, and the
		// drawable is read back before starting. With true, the existing drawable is simply
		// started.
		if (isContinueLastLoadingAni == false) {
			loadingDrawable = (AnimationDrawable) imageView.getDrawable();
			loadingDrawable.stop();
			imageView.setImageResource(R.drawable.singlelineloading);
			loadingDrawable = (AnimationDrawable) imageView.getDrawable();
		}
		loadingDrawable.start();
	}

	public void stopLoading() {
		setVisibility(View.GONE);
		loadingDrawable.stop();
	}
}
