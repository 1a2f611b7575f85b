// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe), which no registry here
// serves: a row whose last child (the surface) is dragged to the left to uncover the first child
// (the bottom view, e.g. a delete button, kept at the right edge and hidden while closed).
// A tap on a closed row clicks the row in its AdapterView; with click-to-close, a tap on an open
// surface closes it. Only the members the app calls.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the row has one bottom view, child 0, and the surface is the last child. A
 * ViewDragHelper drags the surface, and dispatchSwipeEvent turns each position into a CLOSE,
 * MIDDLE or OPEN status for the listeners. A posted runnable drives smooth settling. The
 * constructor reads nothing from attrs, unlike the library, which takes its drag edge and show
 * mode from layout XML.
 */
public class SwipeLayout extends FrameLayout {

    private static final int CLOSE = 0;
    private static final int MIDDLE = 1;
    private static final int OPEN = 2;

    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private final ViewDragHelper mDragHelper;
    private final float mMinFlingVelocity;
    private boolean mClickToClose;
    private int mStatus = CLOSE;
    private boolean mNotify = true;
    private boolean mInDown;
    private boolean mDragged;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, mDragCallback);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        mNotify = notify;
        if (smooth) {
            if (mDragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop())) {
                ViewCompat.postOnAnimation(this, mSettleRunnable);
            }
        } else {
            mDragHelper.abort();
            surface.offsetLeftAndRight(getPaddingLeft() - surface.getLeft());
            dispatchSwipeEvent(surface.getLeft(), surface.getTop());
            mNotify = true;
            invalidate();
        }
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // not on the down event itself: a row is captured once the finger has moved sideways
            return child == getSurfaceView() && getBottomView() != null && !mInDown;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            mDragged = true;
            mNotify = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Only leftward drags are allowed here, from the padding edge up to the bottom view's
            // width. The library can also drag toward the other edges, and its default show mode
            // pulls the bottom view out with the surface; this stub keeps the bottom view fixed
            // under the surface.
            return Math.max(getPaddingLeft() - getDragDistance(), Math.min(getPaddingLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchSwipeEvent(left, top);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int distance = getDragDistance();
            int offset = getPaddingLeft() - releasedChild.getLeft();
            boolean open;
            if (Math.abs(xvel) > mMinFlingVelocity && Math.abs(xvel) > Math.abs(yvel)) {
                open = xvel < 0;
            } else {
                // A slow release opens the row once it has been dragged past half the bottom
                // view's width. The library instead uses open thresholds that can be set and that
                // depend on whether the row was open before the drag.
                open = offset > distance / 2;
            }
            if (mDragHelper.settleCapturedViewAt(getPaddingLeft() - (open ? distance : 0), releasedChild.getTop())) {
                ViewCompat.postOnAnimation(SwipeLayout.this, mSettleRunnable);
            }
        }
    };

    private void dispatchSwipeEvent(int surfaceLeft, int surfaceTop) {
        int offset = getPaddingLeft() - surfaceLeft;
        int status = offset <= 0 ? CLOSE : (offset >= getDragDistance() ? OPEN : MIDDLE);
        View bottom = getBottomView();
        if (bottom != null) {
            bottom.setVisibility(status == CLOSE ? INVISIBLE : VISIBLE);
        }
        int old = mStatus;
        mStatus = status;
        if (!mNotify) {
            return;
        }
        List<SwipeListener> listeners = new ArrayList<SwipeListener>(mSwipeListeners);
        for (SwipeListener listener : listeners) {
            listener.onUpdate(this, -offset, surfaceTop - getPaddingTop());
        }
        if (status == old) {
            return;
        }
        for (SwipeListener listener : listeners) {
            if (old == CLOSE) {
                listener.onStartOpen(this);
            } else if (old == OPEN) {
                listener.onStartClose(this);
            }
            if (status == OPEN) {
                listener.onOpen(this);
            } else if (status == CLOSE) {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View bottom = getBottomView();
        if (bottom != null) {
            bottom.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView == null) {
            return;
        }
        // the bottom view sits at the right edge; an open surface stays open across layouts
        bottomView.offsetLeftAndRight(getWidth() - getPaddingRight() - bottomView.getWidth() - bottomView.getLeft());
        if (mStatus == OPEN) {
            getSurfaceView().offsetLeftAndRight(getPaddingLeft() - getDragDistance() - getSurfaceView().getLeft());
        }
    }

    /** moves a settling surface one frame on, then again on the next frame until it rests */
    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeLayout.this, this);
            } else {
                mNotify = true;
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getBottomView() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragged = false;
            // while the row is open, a touch on its surface belongs to the row, not to the surface's children
            if (mStatus != CLOSE && isOnSurface(ev)) {
                return true;
            }
        }
        mInDown = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
        mInDown = false;
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDragged = false;
        }
        mInDown = action == MotionEvent.ACTION_DOWN;
        mDragHelper.processTouchEvent(ev);
        mInDown = false;
        if (action == MotionEvent.ACTION_UP && !mDragged) {
            if (mStatus != CLOSE) {
                if (mClickToClose) {
                    close(true);
                }
            } else if (!performAdapterViewItemClick()) {
                performClick();
            }
        }
        return true;
    }

    private boolean isOnSurface(MotionEvent ev) {
        View surface = getSurfaceView();
        return ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight()
                && ev.getY() >= surface.getTop() && ev.getY() < surface.getBottom();
    }

    private boolean performAdapterViewItemClick() {
        View child = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        if (!(parent instanceof AdapterView)) {
            return false;
        }
        AdapterView<?> adapterView = (AdapterView<?>) parent;
        int position = adapterView.getPositionForView(child);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        return adapterView.performItemClick(child, position, adapterView.getAdapter().getItemId(position));
    }
}
