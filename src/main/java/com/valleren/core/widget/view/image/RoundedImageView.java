/*
 * ImageView that clips its drawing to a rounded rectangle whose corner radii are a percentage of
 * its own width and height.
 */
package com.valleren.core.widget.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按cornerRadius裁剪绘制。cornerRadius是相对控件大小的百分比，
 * 画出的圆角为 cornerRadius * 宽(高) / 100，超过一半时即为圆形
 */
public class RoundedImageView extends ImageView {

    private static final float DEFAULT_RADIUS = 10;

    protected float cornerRadius;

    private Path clipPath = new Path();
    /**
     * The path and rect are reused on every draw rather than allocated in onDraw.
     */
    private RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
        // Subclasses can override getDefaultRadius. It runs during construction, before a
        // subclass's own field initialisers.
        cornerRadius = getDefaultRadius();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = getDefaultRadius();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = getDefaultRadius();
    }

    protected float getDefaultRadius() {
        return DEFAULT_RADIUS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 200x100 with cornerRadius 10 gives radii of 20 horizontally and 10 vertically.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Radii larger than half the size are scaled down by the path, which gives a circle.
        clipPath.addRoundRect(rect, cornerRadius * getWidth() / 100, cornerRadius * getHeight() / 100,
                Path.Direction.CW);
        // save and restore confine the clip to this view's drawing so it does not leak into later
        // drawing on the canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
