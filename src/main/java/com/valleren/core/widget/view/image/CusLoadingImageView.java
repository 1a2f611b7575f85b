/*
 * Wraps a frame animation in an ImageView that is hidden while idle and shown while the animation
 * plays.
 */
package com.valleren.core.widget.view.image;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valleren.R;

/**
 * 封装了加载动画的iv
 */
public class CusLoadingImageView extends ImageView {

    private AnimationDrawable loadingDrawable;

    public CusLoadingImageView(Context context) {
        super(context);
        init(context);
    }

    public CusLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setImageResource(R.drawable.singlelineloading);
        // The cast needs singlelineloading to be an animation-list drawable. The stopLoading call
        // then leaves the view hidden from the start.
        loadingDrawable = (AnimationDrawable) this.getDrawable();
        stopLoading();
    }

    public void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean continueLastFrames) {
        this.setVisibility(VISIBLE);
        // Stopping first lets the following start run from the first frame. With
        // continueLastFrames true, an animation that is already running is left to run on.
        if (!continueLastFrames) {
            loadingDrawable = (AnimationDrawable) getDrawable();
            loadingDrawable.stop();
            loadingDrawable = (AnimationDrawable) getDrawable();
        }
        loadingDrawable.start();
    }

    public void stopLoading() {
        // GONE also removes the view from layout, not just from sight.
        this.setVisibility(GONE);
        loadingDrawable.stop();
    }
}
