/*
 * Draws a horizontal track with evenly spaced text marks under it and two circle cursors on it,
 * with the part between the cursors highlighted. The marks are the six PRICE_MARKS plus one last
 * label from R.string.hotel_price, so the indexes run from 0 to 6. onSizeChanged sets mStartX and
 * mPartLength from the width, and each mark's x is mStartX + index * mPartLength. A touch picks
 * the nearer cursor, moveTo clamps its x while dragging, and on release the x is rounded to a mark
 * index, which is stored and reported to the OnCursorChangeListener when it changed.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valleren.out.journey.R;
import com.valleren.util.PixelUtil;

/**
 * 酒店价格区间选择: two cursors over the price marks, dragged with a finger and snapped to the
 * nearest mark on release. The left cursor starts on the first mark, the right one on the last
 * (R.string.hotel_price, no upper limit); the left one always stays before the right one.
 */
public class RangeSeekbar extends View {
    private static final String[] PRICE_MARKS = {"¥ 0", "¥ 150", "¥ 300", "¥ 450", "¥ 600", "¥ 1000"};

    /**
     * PRICE_MARKS followed by the hotel_price string; filled in the constructor.
     */
    private String[] mTextMarks;
    private int mLeftIndex;
    private int mRightIndex;
    /** 相邻刻度的距离(px) */
    private int mPartLength;
    /**
     * x in px of mark 0, set in onSizeChanged.
     */
    private int mStartX;
    /** 拖动中的光标: 0 无, 1 左, 2 右 */
    private int mDragging;
    /**
     * Clamped finger x of the cursor being dragged; cursorX uses it instead of the stored index
     * while mDragging names that cursor.
     */
    private float mDragX;

    private int mCursorRadius;
    private int mTextGap;
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.parseColor("#CCCCCC");
    private int mSelectColor = Color.parseColor("#FF9A1E");

    private OnCursorChangeListener mListener;

    public interface OnCursorChangeListener {
        void onLeftCursorChanged(int location, String textMark);

        void onRightCursorChanged(int location, String textMark);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextMarks = new String[PRICE_MARKS.length + 1];
        System.arraycopy(PRICE_MARKS, 0, mTextMarks, 0, PRICE_MARKS.length);
        mTextMarks[PRICE_MARKS.length] = context.getString(R.string.hotel_price);
        // The cursors start at both ends: the left one on index 0, the right one on the last
        // index, 6.
        mLeftIndex = 0;
        mRightIndex = mTextMarks.length - 1;
        mCursorRadius = PixelUtil.dp2px(context, 10);
        mTextGap = PixelUtil.dp2px(context, 8);
        mLinePaint.setStrokeWidth(PixelUtil.dp2px(context, 3));
        mTextPaint.setTextSize(PixelUtil.dp2px(context, 12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCursorPaint.setStrokeWidth(PixelUtil.dp2px(context, 2));
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * @param partLength the value getPartLength() gave before; used until this view is measured
     */
    public void setLeftSelection(int index, int partLength) {
        mLeftIndex = index;
        // The argument is used only while mPartLength is still 0, before onSizeChanged has run;
        // once the view has a size, the measured spacing wins.
        if (mPartLength == 0) {
            mPartLength = partLength;
        }
        invalidate();
    }

    public void setRightSelection(int index, int partLength) {
        mRightIndex = index;
        if (mPartLength == 0) {
            mPartLength = partLength;
        }
        invalidate();
    }

    public int getPartLength() {
        return mPartLength;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The height fits the cursor circle (two radii), mTextGap and one line of text from its
        // font's top to its bottom, plus padding; the width follows the parent's spec.
        int height = getPaddingTop() + mCursorRadius * 2 + mTextGap + (int) Math.ceil(fm.bottom - fm.top) + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 两端留出半个文字宽度, 让首尾刻度的文字显示完整
        float margin = mCursorRadius;
        // The margin is at least the cursor radius, so a cursor on an end mark is not clipped
        // either.
        for (String mark : new String[]{mTextMarks[0], mTextMarks[mTextMarks.length - 1]}) {
            margin = Math.max(margin, mTextPaint.measureText(mark) / 2);
        }
        mStartX = getPaddingLeft() + (int) margin;
        int length = w - getPaddingRight() - (int) margin - mStartX;
        // Integer division, e.g. a 600 px track with 6 gaps gives 100 px per part; leftover px
        // stay unused at the right end, and onDraw ends the grey track at the last mark, not at
        // the margin.
        mPartLength = length / (mTextMarks.length - 1);
    }

    /**
     * cursor is 1 for left and 2 for right, the same codes as mDragging.
     */
    private float cursorX(int cursor) {
        if (mDragging == cursor) {
            return mDragX;
        }
        return mStartX + (cursor == 1 ? mLeftIndex : mRightIndex) * mPartLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineY = getPaddingTop() + mCursorRadius;
        float leftX = cursorX(1);
        float rightX = cursorX(2);
        mLinePaint.setColor(mNormalColor);
        canvas.drawLine(mStartX, lineY, mStartX + (mTextMarks.length - 1) * mPartLength, lineY, mLinePaint);
        mLinePaint.setColor(mSelectColor);
        canvas.drawLine(leftX, lineY, rightX, lineY, mLinePaint);

        // Baseline of the labels: subtracting the font's top puts the top edge of the text just
        // below the cursor circle and mTextGap.
        float textY = lineY + mCursorRadius + mTextGap - mTextPaint.getFontMetrics().top;
        for (int i = 0; i < mTextMarks.length; i++) {
            // Marks between the two stored indexes, both ends included, take the select color;
            // during a drag this still follows the indexes, not the finger.
            mTextPaint.setColor(i >= mLeftIndex && i <= mRightIndex ? mSelectColor : Color.GRAY);
            canvas.drawText(mTextMarks[i], mStartX + i * mPartLength, textY, mTextPaint);
        }
        // Each cursor is a white filled circle with a ring in the select color drawn over it.
        for (float x : new float[]{leftX, rightX}) {
            mCursorPaint.setStyle(Paint.Style.FILL);
            mCursorPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, lineY, mCursorRadius, mCursorPaint);
            mCursorPaint.setStyle(Paint.Style.STROKE);
            mCursorPaint.setColor(mSelectColor);
            canvas.drawCircle(x, lineY, mCursorRadius, mCursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until mPartLength is positive, an x cannot be mapped to a mark, so touches are refused.
        if (mPartLength <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float leftX = cursorX(1);
                float rightX = cursorX(2);
                // 离手指近的光标被拖动
                if (Math.abs(x - leftX) <= Math.abs(x - rightX)) {
                    // A tie, e.g. both cursors at the same x, goes to the left cursor.
                    mDragging = 1;
                } else {
                    mDragging = 2;
                }
                // Keeps a parent such as a scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(x);
                // Rounds the clamped x to the nearest mark, e.g. mStartX 20, mPartLength 100 and a
                // release at 265 give round(2.45) = 2. moveTo clamped mDragX first, so the left
                // index stays at most mRightIndex - 1 and the right one at least mLeftIndex + 1.
                int index = Math.round((mDragX - mStartX) / mPartLength);
                int cursor = mDragging;
                // Cleared before invalidate, so onDraw places both cursors from their indexes
                // again.
                mDragging = 0;
                if (cursor == 1 && index != mLeftIndex) {
                    mLeftIndex = index;
                    if (mListener != null) {
                        mListener.onLeftCursorChanged(index, mTextMarks[index]);
                    }
                } else if (cursor == 2 && index != mRightIndex) {
                    mRightIndex = index;
                    if (mListener != null) {
                        mListener.onRightCursorChanged(index, mTextMarks[index]);
                    }
                }
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer going down, get View's default handling.
        return super.onTouchEvent(event);
    }

    /** 拖动的光标跟随手指, 但不越过另一个光标的前一个(后一个)刻度 */
    private void moveTo(float x) {
        // For example, with the left cursor on 2 and the right one on 5, the left cursor may move
        // over marks 0 to 4 and the right one over marks 3 to 6.
        float min = mDragging == 1 ? mStartX : mStartX + (mLeftIndex + 1) * mPartLength;
        float max = mDragging == 1 ? mStartX + (mRightIndex - 1) * mPartLength : mStartX + (mTextMarks.length - 1) * mPartLength;
        mDragX = Math.max(min, Math.min(max, x));
        invalidate();
    }
}
