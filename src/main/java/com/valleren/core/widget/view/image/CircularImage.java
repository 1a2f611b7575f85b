/*
 * Draws an image through RoundedImageView, with its corner radius taken from getDefaultRadius, and
 * can lay a colored band with centered text over the lower part. setCoverColorAndText turns the
 * band on and clearCover turns it off. onDraw builds the band in an offscreen bitmap the size of
 * the view and copies it over the image, using the shared paint and the cached band height.
 */
package com.valleren.core.widget.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.valleren.R;

public class CircularImage extends RoundedImageView {

    private Context context;
    public static final int CIRCLE_RADIUS = 40;
    private boolean isGoodCircle = true;// 是否真的是圆形，修改背景的时候需要这里表明这也是假的circle

    private int coverColor;// 罩着的颜色
    private int coverBgHeight = 0;// 覆盖住的背景的高度
    private int textColor;// 显示的文字颜色
    private Paint paint;
    private float fontHeight = 0;
    private float textSizePx = 0;
    private String text = "";

    /**
     * This is the share of the view height that the band covers: a 200px-tall view gets an 80px
     * band and 48px text, which is 60% of the band.
     */
    private static final float COVER_BG_HEIGHT_PERCENT = 0.4f;
    private boolean isShowCover = false;

    public CircularImage(Context context) {
        super(context);
        init(context, null);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs == null) {
            cornerRadius = getDefaultRadius();
            paint = new Paint();
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularImage);
            isGoodCircle = typedArray.getBoolean(R.styleable.CircularImage_isGoodCircle, true);
            cornerRadius = getDefaultRadius();
            typedArray.recycle();
            paint = new Paint();
        }
    }

    public void setGoodCircle(boolean goodCircle) {
        isGoodCircle = goodCircle;
        cornerRadius = getDefaultRadius();
    }

    /**
     * 设置罩着的颜色、文字和文字颜色
     */
    public void setCoverColorAndText(int color, String text, int textColor) {
        coverColor = color;
        this.textColor = textColor;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        this.text = text;
        isShowCover = true;
    }

    /**
     * 清空罩着的内容
     */
    public void clearCover() {
        isShowCover = false;
        // Zeroing the height makes the next cover draw recompute the band size and text size from
        // the current view height.
        coverBgHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowCover) {
            // 初始化
            if (coverBgHeight == 0) {
                // Sizes are fixed on the first cover draw and kept until clearCover. A draw while
                // the height is still 0 leaves it at 0, so the next draw tries again.
                coverBgHeight = (int) (this.getHeight() * COVER_BG_HEIGHT_PERCENT);
                textSizePx = coverBgHeight * 0.6f;
                paint.setTextSize(textSizePx);
                paint.setTextAlign(Paint.Align.CENTER);
            }
            // 开始绘画
            paint.setColor(coverColor);
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cc = new Canvas(bitmap);
            // 把图片画成圆角
            // 圆角的度数：暂时为最大的圆来做吧
            paint.setStyle(Paint.Style.FILL);
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());

            // The radius scales with size: with isGoodCircle false and a 100px-wide view it is
            // 40*100/100 = 40px. With 10000 it far exceeds half of either side.
            cc.drawRoundRect(rectF, getDefaultRadius() * getWidth() / 100, getDefaultRadius() * getHeight() / 100, paint);
            // DST_OUT erases the filled shape under the next rect, so only the bottom band of
            // height coverBgHeight stays colored.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            RectF upperRect = new RectF(0, 0, getWidth(), getHeight() - coverBgHeight);
            cc.drawRect(upperRect, paint);

            // Clearing the mode keeps the text and the bitmap copies from erasing as well.
            paint.setXfermode(null);

            // 绘画文字
            paint.setColor(textColor);
            // 文学居中显示
            int tarTop = getHeight() - coverBgHeight;
            int tarBottom = getHeight();

            Paint.FontMetrics temp = paint.getFontMetrics();
            // This centers the text box in the band. For a band from 120 to 200 with font top -44
            // and bottom 12, (80 - 56) / 2 = 12, so baseline = 120 + 12 + 44 = 176.
            float baseline = tarTop + (tarBottom - tarTop - temp.bottom + temp.top) / 2 - temp.top;

            cc.drawText(text, getWidth() / 2, baseline, paint);

            cc.drawBitmap(bitmap, 0, 0, paint);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    @Override
    protected float getDefaultRadius() {
        return isGoodCircle ? (float) 10000 : CIRCLE_RADIUS;
    }

}
