/*
 * Overlays a top bar on a list and slides it in or out as the user drags: a downward drag shows
 * it, but only while the list is scrolled to its top, and an upward drag hides it. buildViews must
 * be called before any touch arrives, because dispatchTouchEvent and the animations read topView,
 * listView and the wrapping listParent. dispatchTouchEvent keeps a reference Y in onTopDownY. When
 * the finger moves 20 pixels past it, an ObjectAnimator starts on the bar's translationY, and its
 * updates reach onAnimationUpdate, which scrolls listParent so the list follows the bar. The flags
 * isAnim and isInterceptListViewTouchEvent block a second animation and cut off the children's
 * gesture.
 */
package com.valleren.core.widget.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valleren.core.controller.RedPointCleanerManager;

/**
 * 本View可以让子控件的上部空间自动的上下移动
 * 
 * 使用方法：1.构造时传递this。2.调用buildViews把topView、listView、以及listView的父view等传入。即可
 */

public class CusHideTopView extends RelativeLayout implements Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener {

	/**
	 * Distance in pixels, measured from onTopDownY, that the finger must travel down to show the
	 * bar or up to hide it.
	 */
	private static final int FLIP_DOWN_GESTURE_TRIGGER_LENGTH = 20;
	/**
	 * 动画统一时间
	 */
	private static final int ANIM_TIME = 200;

	/**
	 * list的union父view
	 */
	private LinearLayout listParent;

	/**
	 * 需要支持上下移动的主要控件。
	 */
	private View topView;

	/**
	 * 里面的重要数据控件。
	 */
	private ListView listView;

	/**
	 * 列表是否处于顶端，由onScrollListener根据第一个可见子项的位置来设置。
	 */
	private boolean isOnTop = true;

	/**
	 * 用来标注当前topView可见的标志位。用于MOVE等操作，
	 * 不靠这个标志位 topView.getVisibility() 因为平移的方法是 TranslationY 不是隐藏
	 */
	private boolean isShowingTopFlag = false;

	/**
	 * 判断view的动画是否已经在进行中。默认false
	 */
	private boolean isAnim = false;

	/**
	 * 当正在进行上下动画效果的时候，需要拦截子listview的触摸事件。在action
	 * down的时候设置为false，动画开始时置为true
	 */
	private boolean isInterceptListViewTouchEvent = false;

	/**
	 * 本类目前的活动范围。
	 */
	private Context context;

	/**
	 * 记录按下的时候的Y值。
	 */
	private int onTopDownY = 0;

	/**
	 * 是否锁定顶部bar的隐藏与显示变换状态。
	 */
	private boolean stateLock = false;

	public CusHideTopView(Context context) {
		super(context);
		init(context);
	}

	public CusHideTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CusHideTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setClickable(true);

	}

	/**
	 * 手动设置顶部bar是否能随滑动显示与隐藏
	 * 
	 * @param enable
	 */
	public void enableTopStateChange(boolean enable) {
		// stateLock is the inverse of the argument; while it is set, dispatchTouchEvent passes
		// every event straight to the children.
		this.stateLock = !enable;
	}

	/**
	 * 初始化UI
	 * 
	 * @param topView
	 *            里面的传过来的topView，隐藏与显示变换的地方
	 * @param listParent
	 *            里面传过来ListView的父View
	 * @param listView
	 *            里面传过来的ListView
	 */
	public void buildViews(View topView, View listParent, ListView listView) {
		this.listView = listView;
		this.topView = topView;
		// The bar starts invisible; onAnimationStart makes it visible only when a show animation
		// begins.
		this.topView.setVisibility(View.INVISIBLE);// 刚开始的时候view是不可见的

		// 创建一个LinearLayout作为list的父view，让topView覆盖在list上。
		this.listParent = new LinearLayout(this.context);
		LinearLayout.LayoutParams listParentParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.listParent.setLayoutParams(listParentParames);
		// The caller's list parent is wrapped in a new match-parent LinearLayout, and setMarginTop
		// scrolls that wrapper. topView is added after it, so it draws above the list.
		this.listParent.addView(listParent);
		addView(this.listParent);
		addView(this.topView);

		// Returning false leaves the list's own touch handling in effect, replacing any touch
		// listener set on it before.
		this.listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// isOnTop is true only when the first adapter item is shown and its child's top
				// equals the list's top. If no child exists yet, the previous value is kept.
				if (firstVisibleItem == 0) {
					View lastItemView = CusHideTopView.this.listView.getChildAt(0);
					if (lastItemView != null) {
						if (CusHideTopView.this.listView.getTop() == lastItemView.getTop()) {
							// 列表的第一个子控件的Top与列表自身Top相等时认为已经到头部了
							CusHideTopView.this.isOnTop = true;
						} else {
							CusHideTopView.this.isOnTop = false;
						}
					}
				} else {
					CusHideTopView.this.isOnTop = false;
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean intercept = true;
		int mEventY = (int) ev.getY();

		// Each new gesture clears the interception and records its starting Y.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.isInterceptListViewTouchEvent = false;
			this.onTopDownY = mEventY;
		}

		// Once an animation has started, the children get a cancel and the rest of the gesture is
		// swallowed: nothing more is dispatched and true is returned until the next ACTION_DOWN.
		if (this.isInterceptListViewTouchEvent == false) {
			// 这个时候说明控制权还在本类的dispatchTouchEvent函数中。
			// 触摸点在topView高度之内或者状态被锁定时，不触发显示与隐藏，直接交给子控件
			if (mEventY < this.topView.getHeight() || this.stateLock)
			{
				this.onTopDownY = mEventY;
				intercept = super.dispatchTouchEvent(ev);
			} else {
				// 只有列表在顶部时，向下滑动才会显示顶部view
				if (this.isOnTop) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_CANCEL:
						break;
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						if (this.onTopDownY == -1) {
							// 如果onTopDownY没有被赋值过，就以当前onTopDownY=mEventY当作最底部
							this.onTopDownY = mEventY;
						}
						// 向下滑动距离 大于触发下拉距离，并且 是隐藏的状态，就显示
						if (mEventY - this.onTopDownY >= CusHideTopView.FLIP_DOWN_GESTURE_TRIGGER_LENGTH
								&& this.isShowingTopFlag == false) {
							// Example: down at 300 with the bar hidden and a move to 320 gives 320
							// - 300 = 20 >= 20, so the bar shows and 320 becomes the new
							// reference.
							showTopBar();
							this.onTopDownY = mEventY;// 手指移动一点距离，就把手指点当做最低点再重计算
						}
						break;
					case MotionEvent.ACTION_DOWN:
						break;
					}
				}

				if (this.isShowingTopFlag && mEventY > this.onTopDownY || !this.isShowingTopFlag
						&& mEventY < this.onTopDownY) {
					// 如果已显示并且是向下移动，或者已隐藏向上移动。下面的逻辑，onTopDownY就会标记一个没有移动前的最高点。
					this.onTopDownY = mEventY;
				}

				// Hiding does not depend on isOnTop. Example: with the bar showing, reference 500
				// and the finger at 480, 500 - 480 = 20, so hideTopBar runs.
				if (this.onTopDownY - mEventY >= CusHideTopView.FLIP_DOWN_GESTURE_TRIGGER_LENGTH
						&& this.isShowingTopFlag) {
					hideTopBar();
					this.onTopDownY = mEventY;
				}

				if (ev.getAction() == MotionEvent.ACTION_UP) {
					// 让最低点失效。下次要重赋值
					this.onTopDownY = -1;
				}
				// Set by showTopBar or hideTopBar during this same event. The children then get a
				// copy of the event turned into ACTION_CANCEL, which is recycled after dispatch.
				if (this.isInterceptListViewTouchEvent) {
					MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancelEvent);
					cancelEvent.recycle();
				} else {
					intercept = super.dispatchTouchEvent(ev);
				}
			}
		}
		return intercept;
	}

	/**
	 * 显示顶部view
	 */
	private void showTopBar() {
		// No animation starts while one is running or while
		// RedPointCleanerManager.redPointCleanerViewForMainSubFragment reports a drag. In that
		// case no flag changes and the event still reaches the children.
		if (this.isAnim == false && RedPointCleanerManager.redPointCleanerViewForMainSubFragment.isDragging() == false) {
			this.isAnim = true;
			this.isShowingTopFlag = true;// 最终还是显示的
			this.isInterceptListViewTouchEvent = true;// 有动画时，阻拦listview触摸事件。
			// Slides from one bar height above its place down to 0; a 120 px bar animates
			// translationY from -120 to 0.
			float[] f = new float[] { -this.topView.getHeight(), 0 }; // 位移
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(this.topView, "translationY", f);
			animator1.setDuration(CusHideTopView.ANIM_TIME);
			animator1.setInterpolator(new AccelerateDecelerateInterpolator());
			animator1.addListener(this);
			animator1.addUpdateListener(this);
			animator1.start();
		}
	}

	private void hideTopBar() {
		if (this.isAnim == false && RedPointCleanerManager.redPointCleanerViewForMainSubFragment.isDragging() == false) {
			this.isAnim = true;
			this.isShowingTopFlag = false;
			this.isInterceptListViewTouchEvent = true;// 有动画时，阻拦listview触摸事件。
			float[] f = new float[] { 0, -this.topView.getHeight() }; // 位移
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(this.topView, "translationY", f);
			animator1.setDuration(CusHideTopView.ANIM_TIME);
			animator1.setInterpolator(new AccelerateDecelerateInterpolator());
			animator1.addListener(this);
			animator1.addUpdateListener(this);
			animator1.start();
		}
	}

	/**
	 * 设置listView父类的滚动偏移量
	 * 
	 * @param page
	 *            偏移量
	 */
	private void setMarginTop(int page) {
		// Keeps the list just below the bar. For a 120 px bar, translationY 0 gives scrollTo(0,
		// -120), shifting the content down 120, and translationY -120 gives scrollTo(0, 0).
		this.listParent.scrollTo(0, -page - this.topView.getHeight());
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// After a hide the bar is made invisible. Clearing isAnim lets the next gesture start an
		// animation.
		if (this.isShowingTopFlag == false) {
			this.topView.setVisibility(View.INVISIBLE);
		}
		this.isAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (this.isShowingTopFlag == true) {
			this.topView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The current translationY, truncated to int before scrolling the wrapper.
		float values = (Float) animation.getAnimatedValue();
		setMarginTop((int) values);
	}
}
