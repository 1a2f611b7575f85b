/*
 * Lists strings in a ScrollView, one fixed-height TextView per row, with mOffset empty rows before
 * and after the items so the first and last item can reach the middle. The view's height is
 * exactly 2 * mOffset + 1 rows; the middle row is the selection, marked by two lines drawn in
 * draw() and a darker text color. After a finger lifts, mScrollerTask checks getScrollY every
 * CHECK_DELAY ms until it stops changing, then snaps to a row and reports that row to the
 * listener. setOffset has to come before setItems, because setItems builds the padding rows from
 * mOffset.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valleren.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: a vertical list showing offset rows above and below the selected row, which sits
 * between two lines. When the scrolling stops the list snaps to the nearest row and reports it;
 * the first row is reported as selected once the wheel is shown.
 */
public class WheelView extends ScrollView {
    /**
     * Interval in ms between checks of whether the scroll has stopped.
     */
    private static final int CHECK_DELAY = 50;

    private LinearLayout mViews;
    private List<String> mItems = new ArrayList<>();
    /** 选中行上下各显示的行数 */
    private int mOffset = 1;
    /**
     * Row height, 40dp in px; scroll positions map to item indexes by dividing by it.
     */
    private int mItemHeight;
    /**
     * Index into mItems, not into the padded list of rows.
     */
    private int mSelectedIndex;
    private int mLastScrollY;
    private Paint mLinePaint = new Paint();
    private OnWheelViewListener mListener;

    private final Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != mLastScrollY) {
                // 还在滚动, 稍后再看
                mLastScrollY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            // Snaps to the nearest row, e.g. with 120 px rows a y of 300 leaves remainder 60,
            // which is not over 60, so the index stays 2; a y of 310 leaves 70 and rounds up to 3.
            int remainder = y % mItemHeight;
            int index = y / mItemHeight;
            if (remainder > mItemHeight / 2) {
                index++;
            }
            // The selection is set and reported at once, before the smooth scroll finishes; the
            // task is not posted again for it.
            if (remainder != 0) {
                smoothScrollTo(0, index * mItemHeight);
            }
            mSelectedIndex = index;
            onSeletedCallBack();
        }
    };

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mItemHeight = PixelUtil.dp2px(context, 40);
        mViews = new LinearLayout(context);
        mViews.setOrientation(LinearLayout.VERTICAL);
        addView(mViews);
        mLinePaint.setColor(Color.parseColor("#FF9A1E"));
        mLinePaint.setStrokeWidth(PixelUtil.dp2px(context, 1));
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.mListener = listener;
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not reach the wheel.
        mItems = new ArrayList<>(items);
        mViews.removeAllViews();
        // 首尾各加offset个空行, 使第一项和最后一项也能滚到中间
        for (int i = 0; i < mOffset; i++) {
            mViews.addView(createView(""));
        }
        for (String item : mItems) {
            mViews.addView(createView(item));
        }
        for (int i = 0; i < mOffset; i++) {
            mViews.addView(createView(""));
        }
        // Resets to the first item at scroll 0, where the padding rows put item 0 in the middle.
        mSelectedIndex = 0;
        scrollTo(0, 0);
        refreshItemColor();
        requestLayout();
        // 监听器在setItems之后才设置, 所以初始选中项在显示时(post)再回调
        post(new Runnable() {
            @Override
            public void run() {
                onSeletedCallBack();
            }
        });
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setText(item);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        return tv;
    }

    private void refreshItemColor() {
        // Middle row in the padded list: the rounded scroll in rows plus mOffset, e.g. scrollY
        // 130, 120 px rows and offset 1 give round(1.08) + 1 = 2, which is item 1.
        int center = Math.round((float) getScrollY() / mItemHeight) + mOffset;
        for (int i = 0; i < mViews.getChildCount(); i++) {
            ((TextView) mViews.getChildAt(i)).setTextColor(i == center ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    private void onSeletedCallBack() {
        // The bound check also skips the call for an empty list.
        if (mListener != null && mSelectedIndex < mItems.size()) {
            mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to 2 * mOffset + 1 rows, e.g. 3 rows with the default offset, whatever
        // height the parent asks for.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolors on each scroll step, so the middle text turns dark while moving, not only after
        // a snap.
        refreshItemColor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the finger lift starts the check; a fling goes on after it, and the task waits it
        // out. Removing the callbacks first keeps a single check running.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastScrollY = getScrollY();
            removeCallbacks(mScrollerTask);
            postDelayed(mScrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 选中行上下的两条线, 随滚动位置绘制在可见区域内
        int top = getScrollY() + mItemHeight * mOffset;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }
}
