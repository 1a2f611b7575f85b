/*
 * Shows an image through RoundedImageView and, while the upload tied to uid is not at 100 percent,
 * draws a dark rounded overlay with the current percent on top. onDraw reads the percent from
 * UploadEntityManager on each pass and schedules another draw 16 ms later, so the overlay keeps
 * refreshing until the percent reads 100. setUid picks which upload to follow.
 */
package com.valleren.core.widget.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.valleren.R;
import com.valleren.core.controller.UploadEntityManager;
import com.valleren.util.PixelUtil;

/**
 * 自定义圆角矩形图片显示控件：实现了对上传中的图片上面的上传百分比绘制
 */
public class RoundRectImage extends RoundedImageView {

    private int xRadius = 10, yRadius = 10;

    /**
     * 每一帧之间的毫秒数
     */
    private static final long FRAME_DELAY = 16;
    private long uid;

    private Paint percentPaint;
    private Paint coverPaint;// 罩着

    public RoundRectImage(Context context) {
        super(context);
        // The paints are created before init because init sets their colors and text size.
        percentPaint = new Paint();
        coverPaint = new Paint();
        init(context, null);
    }

    public RoundRectImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentPaint = new Paint();
        coverPaint = new Paint();
        init(context, attrs);
    }

    public RoundRectImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        percentPaint = new Paint();
        coverPaint = new Paint();
        init(context, attrs);
    }

    /**
     * 初始化属性
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImage);
            xRadius = typedArray.getInt(R.styleable.RoundRectImage_xRadius, xRadius);
            yRadius = typedArray.getInt(R.styleable.RoundRectImage_yRadius, yRadius);
            // Only the x radius feeds cornerRadius. Without attributes, cornerRadius keeps
            // whatever value the parent class gives it.
            cornerRadius = xRadius;
            typedArray.recycle();
        }

        // 初始化视图
        coverPaint.setARGB(80, 0, 0, 0);

        percentPaint.setARGB(255, 255, 255, 255);
        percentPaint.setTextSize(PixelUtil.sp2px(context, 13));
        percentPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUseRoundRect(boolean isUseRoundRect) {

    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int percent = UploadEntityManager.getInstance().getUploadingPercent(uid);
        // Any value other than exactly 100 keeps the overlay and the redraw loop running.
        if (percent != 100) {
            // 先绘制小滤镜
            RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
            // This uses the same radius scaling as the image: cornerRadius 10 on a 200px-wide view
            // gives 20px.
            canvas.drawRoundRect(rectF, cornerRadius * getWidth() / 100, cornerRadius * getHeight() / 100, coverPaint);
            // 绘制上传进度
            float textHeight = (percentPaint.descent() - percentPaint.ascent()) / 2;
            // textHeight is half the text box, and adding half of it to the middle sets the
            // baseline: with ascent -12 and descent 3, textHeight is 7.5 and the baseline is at
            // h/2 + 3.75.
            canvas.drawText(percent + "%", this.getWidth() / 2,
                    getHeight() / 2 + textHeight / 2, percentPaint);
            // ==========================绘制结束====================================
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
