/*
 * Draws a circular gauge. First it paints a full disc in the first colour and a pie sector in the
 * second colour, from the start angle across curAngle degrees. It then paints a white inner disc,
 * inset by the circle width, that covers the middle and leaves only a ring. An optional centred
 * bitmap and centred bold text are drawn on top. XML attributes are read once in the constructor,
 * and the setters change angle, text, colour, image or text size and call invalidate. All geometry
 * is recomputed on every onDraw from the current width and height.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.valleren.out.journey.R;

public class GradeView extends View {

    private final String Tag = GradeView.class.getSimpleName();

    /**
     * 圆环的颜色
     */

    private int mFirstColor;

    /**
     * 圆环进度的颜色
     */

    private int mSecondColor;

    /**
     * 圆环的宽度
     */

    private int mCircleWidth;

    /**
     * One Paint is shared by every draw step, and each step sets its own colour and style before
     * drawing. The order of calls in onDraw therefore matters: initPaint, inside drawArc, resets
     * what drawText changed on the previous frame.
     */
    private Paint mPaintBg;

    /**
     * 圆环的大小
     */

    private int mRadius;

    /**
     * 圆环开始的角度
     */

    private int mStartAngle;

    /**
     * 圆环结束的角度
     */

    private int mEndAngle;

    /**
     * Outer and inner bounds are rebuilt in drawArc on each frame; drawPro uses them, so drawArc
     * must run first within the same onDraw.
     */
    private RectF mRectfBig;

    private RectF mRectfSmall;

    /**
     * Centre of the view in pixels, taken from getWidth and getHeight in onDraw.
     */
    private int xCenter;

    private int yCenter;

    /**
     * Size used on any axis whose measure mode is AT_MOST, for example wrap_content.
     */
    private int mViewWidth = 300;

    private int mViewHight = 300;

    /**
     * Target size of the centre image in pixels; the attributes are read with getInteger, so they
     * are plain numbers, not dimensions.
     */
    private int bitmapWidth = 100;

    private int bitmapHight = 100;

    /**
     * Text size in pixels; the centerStr attribute, when given, is read as a dimension converted
     * to pixels.
     */
    private float textSize = 40;

    private String centerStr = "";

    /**
     * Stays 0, a fully transparent colour, unless the centerStrColor attribute is set.
     */
    private int centerStrColor;

    /**
     * Sweep of the progress sector in degrees; at 0 no progress colour is visible.
     */
    private float curAngle = 0;

    private Bitmap bitmap;


    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The loop visits only attributes that have a value in XML or the style. Fields for attributes
     * that are absent keep their Java defaults, for example mCircleWidth 0, which makes the inner
     * disc as large as the outer one.
     */
    public GradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.GradeView, defStyleAttr, 0);

        int n = a.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.GradeView_firstColor) {
                mFirstColor = a.getColor(attr, Color.GRAY);
            } else if (attr == R.styleable.GradeView_secondColor) {
                mSecondColor = a.getColor(attr, Color.RED);
            } else if (attr == R.styleable.GradeView_circleWidth) {
                mCircleWidth = a.getDimensionPixelSize(attr, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                                getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.GradeView_startAngle) {
                mStartAngle = a.getInteger(attr, 0);
            } else if (attr == R.styleable.GradeView_endAngle) {
                mEndAngle = a.getInteger(attr, 360);
            } else if (attr == R.styleable.GradeView_centerStr) {
                centerStr = a.getString(attr);
            } else if (attr == R.styleable.GradeView_textSize) {
                textSize = a.getDimensionPixelSize(attr, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                                getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.GradeView_centerStrColor) {
                centerStrColor = a.getColor(attr, Color.BLUE);
            } else if (attr == R.styleable.GradeView_centerImage) {
                bitmap = drawable2Bitmap(a.getDrawable(attr));
            } else if (attr == R.styleable.GradeView_centerImageWidth) {
                bitmapWidth = a.getInteger(attr, 100);
            } else if (attr == R.styleable.GradeView_centerImageHight) {
                bitmapHight = a.getInteger(attr, 100);
            }

        }


        // The TypedArray must not be used after recycle, so every value is read into a field
        // first.
        a.recycle();

        mPaintBg = new Paint();
    }

    /**
     * With AT_MOST on both axes the size becomes 300x300. With AT_MOST on one axis, 300 is used
     * there and the spec size on the other. For any other mode pair, the measurement set by super
     * is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // wrap_content时使用默认大小
            setMeasuredDimension(mViewWidth, mViewHight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(mViewWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, mViewHight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius follows the width only; a 300x300 view gives radius 150 and centre (150,150).
        mRadius = (int) (getWidth() * 0.5);
        xCenter = getWidth() / 2;
        yCenter = getHeight() / 2;
        // Later steps paint over earlier ones: the background ring, then the progress, the image,
        // and the text.
        drawArc(canvas);
        drawPro(canvas, curAngle);
        drawBitmap(canvas);
        drawText(canvas);
    }


    /**
     * The sector is filled because useCenter is true and initPaint set FILL. Redrawing the white
     * inner disc hides its middle, so only a band mCircleWidth wide stays coloured. Android
     * measures angles clockwise from three o'clock, so a start of -90 with a sweep of 180 colours
     * the right half of the ring.
     */
    private void drawPro(Canvas canvas, float sweepAngle) {
        mPaintBg.setColor(mSecondColor);
        canvas.drawArc(mRectfBig, mStartAngle, sweepAngle, true, mPaintBg);
        mPaintBg.setColor(Color.WHITE);
        canvas.drawArc(mRectfSmall, mStartAngle, 360, false, mPaintBg);
    }

    /**
     * 画圆弧背景
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        initPaint();
        // For a width of 300 and mCircleWidth 20, the outer bounds are (0,0,300,300) and the inner
        // bounds are (20,20,280,280).
        mRectfBig = new RectF(xCenter - mRadius, yCenter - mRadius, xCenter + mRadius, yCenter + mRadius);
        mRectfSmall = new RectF(xCenter - mRadius + mCircleWidth, yCenter - mRadius + mCircleWidth,
                xCenter + mRadius - mCircleWidth, yCenter + mRadius - mCircleWidth);
        // The whole disc is drawn in the first colour; the white inner disc then turns it into a
        // ring.
        canvas.drawArc(mRectfBig, mStartAngle, 360, true, mPaintBg);
        mPaintBg.setColor(Color.WHITE);
        canvas.drawArc(mRectfSmall, mStartAngle, 360, false, mPaintBg);
    }

    /**
     * Called on every frame because drawText leaves the shared paint with its own colour, stroke
     * width and text settings.
     */
    private void initPaint() {
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStrokeWidth(mCircleWidth);
        mPaintBg.setStrokeCap(Paint.Cap.ROUND);
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setColor(mFirstColor);
    }

    /**
     * 画中心图片
     *
     * @param canvas
     */
    private void drawBitmap(Canvas canvas) {
        if (bitmap != null) {
            // The scaled copy replaces the field, so later frames scale an already scaled bitmap.
            // A 100x100 image centred at (150,150) is drawn with its top-left corner at (100,100).
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHight, true);
            canvas.drawBitmap(bitmap, xCenter - bitmapWidth / 2, yCenter - bitmapHight / 2, mPaintBg);
        }
    }

    /**
     * 画中心文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // Centres the text horizontally by half its measured bounds width. Vertically, the
        // baseline is h/2 + (descent - ascent)/2 - descent. For a height of 300, ascent -37 and
        // descent 10, that gives 150 + 23 - 10 = 163.
        mPaintBg.setStrokeWidth(3);
        mPaintBg.setTextSize(textSize);
        mPaintBg.setColor(centerStrColor);
        mPaintBg.setTextAlign(Paint.Align.LEFT);
        mPaintBg.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Rect bounds = new Rect();
        // centerStr must be non-null here, because its length is read directly.
        mPaintBg.getTextBounds(centerStr, 0, centerStr.length(), bounds);
        Paint.FontMetricsInt fontMetrics = mPaintBg.getFontMetricsInt();
        int baseline = getMeasuredHeight() / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        canvas.drawText(centerStr, getMeasuredWidth() / 2 - bounds.width() / 2, baseline, mPaintBg);
    }

    public float getCurAngle() {
        return curAngle;
    }

    /**
     * Each setter stores the value and calls invalidate, so the next onDraw uses it. For example,
     * 75% progress is setCurAngle(270).
     */
    public void setCurAngle(float curAngle) {
        this.curAngle = curAngle;
        invalidate();
    }

    public String getCenterStr() {
        return centerStr;
    }

    public void setCenterStr(String centerStr) {
        this.centerStr = centerStr;
        invalidate();
    }

    public int getSecondColor() {
        return mSecondColor;
    }

    public void setSecondColor(int secondColor) {
        this.mSecondColor = secondColor;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Keeps the current bitmapWidth and bitmapHight; drawBitmap scales the image to them at draw
     * time.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap, int width, int hight) {
        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, hight, true);
        bitmapWidth = width;
        bitmapHight = hight;
        invalidate();
    }

    /**
     * Decodes the resource, then scales it. The new width and height also become the sizes
     * drawBitmap scales to.
     */
    public void setBitmap(int drawable, int width, int hight) {
        bitmap = BitmapFactory.decodeResource(getResources(), drawable);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, hight, true);
        bitmapWidth = width;
        bitmapHight = hight;
        invalidate();
    }

    /**
     * A drawable that cannot be converted leaves no image, but the sizes are still updated.
     */
    public void setBitmap(Drawable drawable, int width, int hight) {
        bitmap = drawable2Bitmap(drawable);
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, hight, true);
        }
        bitmapWidth = width;
        bitmapHight = hight;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * drawable转bitmap，不支持的类型返回null
     *
     * @param drawable
     * @return
     */
    private Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap2 = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable
                    .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            bitmap = bitmap2;
        }

        return bitmap;
    }

}
