package com.valleren.core.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.util.PixelUtil;

/**
 * 下拉刷新、上拉加载的基类：头部和尾部提示在可刷新控件的上下方，平时藏在边界外；
 * 控件在顶端时下拉露出头部，在底端时上拉露出尾部，拉够高度松手即回调刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** 下拉和上拉都可以 */
		BOTH,
		/** 不能刷新，只作普通控件 */
		DISABLED
	}

	/** The pulled distance is the finger's distance divided by this. */
	private static final float FRICTION = 2.0f;
	private static final int HEADER_HEIGHT_DP = 60;

	private Mode mMode = Mode.BOTH;
	private T mRefreshableView;
	private TextView mHeaderLayout;
	private TextView mFooterLayout;
	private int mHeaderHeight;
	private int mTouchSlop;

	private float mInitialMotionY, mLastMotionY;
	private boolean mIsBeingDragged = false;
	/** True while pulling (or refreshing) from the start, false from the end. */
	private boolean mPullFromStart = true;
	private boolean mRefreshing = false;

	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = PixelUtil.dp2px(context, HEADER_HEIGHT_DP);

		mHeaderLayout = createLoadingLayout(context);
		mFooterLayout = createLoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		updateLabels();
	}

	private TextView createLoadingLayout(Context context) {
		TextView layout = new TextView(context);
		layout.setGravity(Gravity.CENTER);
		layout.setTextColor(0xff888888);
		return layout;
	}

	/**
	 * Creates the view that scrolls and gets refreshed; attrs are those of this layout.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so pulling down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so pulling up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Children given in a layout go into the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The refreshable view fills this layout; the header sits above it and the footer below,
		// both outside the bounds until the layout is scrolled.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		LayoutParams lp = (LayoutParams) mRefreshableView.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
		}
		if (getPaddingTop() != -mHeaderHeight || getPaddingBottom() != -mHeaderHeight) {
			setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mHeaderHeight);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		if (mode == Mode.DISABLED) {
			onRefreshComplete();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Hides the header or footer again; does nothing when no refresh is running.
	 */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			updateLabels();
		}
		scrollTo(0, 0);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionY = mInitialMotionY = event.getY();
			mIsBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
			checkForDragStart(event.getY());
		}
		return mIsBeingDragged;
	}

	/**
	 * Starts a drag once the finger has moved past the touch slop towards an edge the view shows;
	 * a move past the slop the other way becomes the new starting point.
	 */
	private void checkForDragStart(float y) {
		float diff = y - mLastMotionY;
		if (Math.abs(diff) > mTouchSlop) {
			if (diff >= 1f && isReadyForPullStart()) {
				startDrag(y, true);
			} else if (diff <= -1f && isReadyForPullEnd()) {
				startDrag(y, false);
			} else {
				mLastMotionY = y;
			}
		}
	}

	private void startDrag(float y, boolean fromStart) {
		mLastMotionY = mInitialMotionY = y;
		mPullFromStart = fromStart;
		mIsBeingDragged = true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child took the touch, e.g. an empty list.
				if (isReadyForPullStart() || isReadyForPullEnd()) {
					mLastMotionY = mInitialMotionY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkForDragStart(event.getY());
				}
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (Math.abs(getScrollY()) >= mHeaderHeight) {
						startRefreshing();
					} else {
						scrollTo(0, 0);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void pullEvent() {
		float distance = (mInitialMotionY - mLastMotionY) / FRICTION;
		int scroll = mPullFromStart ? Math.round(Math.min(distance, 0)) : Math.round(Math.max(distance, 0));
		// The pull stops where the header or footer is fully shown.
		scroll = Math.max(-mHeaderHeight, Math.min(mHeaderHeight, scroll));
		scrollTo(0, scroll);
		updateLabels();
	}

	private void startRefreshing() {
		mRefreshing = true;
		scrollTo(0, mPullFromStart ? -mHeaderHeight : mHeaderHeight);
		updateLabels();
		if (mOnRefreshListener2 != null) {
			if (mPullFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void updateLabels() {
		boolean release = Math.abs(getScrollY()) >= mHeaderHeight;
		if (mRefreshing) {
			mHeaderLayout.setText("正在刷新…");
			mFooterLayout.setText("正在加载…");
		} else {
			mHeaderLayout.setText(release ? "松开立即刷新" : "下拉刷新");
			mFooterLayout.setText(release ? "松开加载更多" : "上拉加载更多");
		}
	}

	public static interface OnRefreshListener2<V extends View> {

		/** 下拉刷新 */
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉加载 */
		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}
}
