package com.valleren.out.journey.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valleren.core.widget.view.NoScrollGridView;

/**
 * 带分割线的GridView: shows all its rows (it sits in a scroll view) and draws a line between cells.
 */
public class LineGridView extends NoScrollGridView {
    private Paint mLinePaint = new Paint();

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#E0E0E0"));
        mLinePaint.setStrokeWidth(1);
        // Move events still reach the grid, as in a plain GridView.
        setDispatchActionMove(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        int count = getChildCount();
        if (columns <= 0 || count == 0) {
            return;
        }
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            View cell = getChildAt(i);
            // 右边线: 不是每行最后一列; 下边线: 不是最后一行
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mLinePaint);
            }
            if (i / columns < rows - 1) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mLinePaint);
            }
        }
    }
}
