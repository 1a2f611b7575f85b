/*
 * Lets touch dispatch be cut off before any child sees it: enableBlock turns the check on, and
 * while it is on, the listener from setBlockedTouchEventListener decides for each event whether it
 * is swallowed. Blocking needs both the flag and a listener that returns true.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchBlockableRelativeLayout extends RelativeLayout {

    private boolean isBlockTouchEvent = false;
    private BlockedTouchEventListener listener;

    public TouchBlockableRelativeLayout(Context context) {
        super(context);
    }

    public TouchBlockableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBlockableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlockedTouchEventListener(BlockedTouchEventListener listener) {
        this.listener = listener;
    }

    /**
     * 使能阻塞
     * 当你希望这个relativelayout不再接收任何点击事件时，那么现在你可以让子view不收到点击事件
     */
    public void enableBlock(boolean isBlock) {
        this.isBlockTouchEvent = isBlock;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the flag on but no listener, needBlock stays false and every event passes through
        // as normal.
        if (isBlockTouchEvent) {
            boolean needBlock = false;
            if (listener != null) {
                needBlock = listener.blockedTouchEvent(ev);
            }
            if (needBlock) {
                // Returning true marks the event handled, so neither the children nor this
                // layout's own onTouchEvent receive it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface BlockedTouchEventListener {

        public boolean blockedTouchEvent(MotionEvent ev);
    }

}
