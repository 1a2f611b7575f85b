/*
 * Moves badge views out of their own parents into this overlay so they can be dragged, then either
 * returns them or plays an explode animation. Each badge becomes a RedPoint holding its original
 * parent, child index and window position, and is re-added here at that position. Touches reach
 * onTouchEvent directly or through the listener set in rentRedPoint. DOWN picks a target, MOVE
 * shifts it and shrinks the anchor circle, and UP or CANCEL uses the drag distance to choose
 * disappear or backToOriginal. dispatchDraw paints the anchor and a curved bridge to the dragged
 * view. Points added before the first layout wait in cacheList.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valleren.R;
import com.valleren.core.log.LoggerUtil;
import com.valleren.util.AndroidSysUtil;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

public class CusRedPointCleanerView extends RelativeLayout {

	public static final boolean ENABLE = true;

	/** px单位 触摸事件识别触摸实际上下左右拓展的距离，为了防止控件实际边界太小不容易触发事件 额外扩充的边界距离 */
	public static final float EXTEND_TOUCH_AREA_SIDE_LENGTH = 5;

	private ImageView animationView;
	private AnimationDrawable animationDrawable;
	/**
	 * Sum of all frame durations of the explode drawable in milliseconds, computed once in
	 * initAnim; disappear hides the animation view after this long.
	 */
	private long animationTime;
	/**
	 * Size of the explode image in dp; disappear converts it to px to center the image on the
	 * vanished point.
	 */
	public static final int ANIMATION_PIC_SIZE_DP = 45;

	/** dp单位 手指拖拽距离绑定的红点超过某个值时认为这个红点消失，然后调用监听 */
	public static final float DISAPPEAR_DISTANCE = 50;
	/** 拖拽时连接红点的椭圆颜色 */
	public static final int COLOR_DRAG_TRAIL = 0xFF3AFEB7;

	private Context context;

	/** onLayout执行完之前缓存数据 */
	private ArrayList<RedPoint> cacheList = new ArrayList<RedPoint>();
	/** 红点集合 */
	private ArrayList<RedPoint> list = new ArrayList<RedPoint>();

	/** 是否onLayout已经执行完，若未执行完，redpoint添加进cacheList，否则直接放入list */
	private boolean isLayoutDone = false;
	/** 超出限定拖拽距离后认为将拖拽的红点从列表区域丢弃，此时不再绘制拖拽线 */
	private boolean isBreak = false;

	/** 状态栏高度 */
	private int statusBarHeight = 0;

	private Paint paint;
	private Path path = new Path();
	/**
	 * Anchor circle drawn at the dragged point's original center; refrashXY shrinks its radius as
	 * the point moves away.
	 */
	private Circle circle;

	/**
	 * The point handled by the current gesture, or null. A rented point stays here across
	 * findTarget until it is returned or destroyed.
	 */
	private RedPoint curTarget;

	/** 是否正在拖拽 */
	private boolean isDragging = false;

	/**
	 * Raw touch position of the previous handled event, with the status bar height already
	 * subtracted; each MOVE shifts the target by the difference to the current position.
	 */
	private float lastX, lastY;

	private OnRedPointExplodeListener listener;

	public interface OnRedPointExplodeListener {

		/**
		 * 滑动距离超过某个范围后认为是有消除的意图，消除这个红点产生爆炸效果后的回调
		 */
		void onExplode(String tag);

		/**
		 * 拖拽消除一个红点失败返回之后的回调
		 */
		void onBackToOriginal(String tag);
	}

	class Circle {
		float x;
		float y;
		float r;

		public Circle(float x, float y, float r) {
			super();
			this.x = x;
			this.y = y;
			this.r = r;
		}

	}

	public CusRedPointCleanerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		calcStatusBarHeight();
	}

	public CusRedPointCleanerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		calcStatusBarHeight();
	}

	public CusRedPointCleanerView(Context context) {
		super(context);
		this.context = context;
		calcStatusBarHeight();
	}

	/**
	 * Stored point positions and incoming raw touch y both subtract this value, which keeps them
	 * in one coordinate space.
	 */
	private void calcStatusBarHeight() {
		statusBarHeight = AndroidSysUtil.getStatusBarHeight(context);
	}

	/**
	 * Builds the explode ImageView only on the first call and reuses it afterwards, so
	 * animationTime is summed once.
	 */
	private void initAnim() {
		if (animationView == null) {
			animationView = new ImageView(context);
			animationView.setImageResource(R.anim.cus_red_point_explode);
			animationDrawable = (AnimationDrawable) animationView.getDrawable();
			for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
				animationTime += animationDrawable.getDuration(i);
			}
			addView(animationView);
		}
	}

	public void setOnRedPointExplodeListener(OnRedPointExplodeListener listener) {
		this.listener = listener;
	}

	public boolean isDragging() {
		return isDragging;
	}

	/**
	 * 检查此tag是否存在元素，有则删除
	 * 
	 * @param tag
	 * @return 是否找到并销毁了
	 */
	public synchronized boolean checkTagExistAndDestroy(String tag) {
		boolean targetResult = false;
		// Walks from the end because destroyByTagInternal removes entries from list, and a forward
		// index would skip the element after each removal. Every match is destroyed, not only the
		// first.
		for (int i = list.size() - 1; i >= 0; i--) {
			RedPoint target = list.get(i);
			if (target.tag.equals(tag)) {
				targetResult = true;
				destroyByTagInternal(target);
			}
		}

		return targetResult;
	}

	/**
	 * 是否存在此tag的元素
	 * 
	 * @param tag
	 * @return
	 */
	public synchronized boolean hasTag(String tag) {
		boolean has = false;
		for (int i = 0; i < list.size(); i++) {
			RedPoint target = list.get(i);
			if (target.tag.equals(tag)) {
				has = true;
				break;
			}
		}

		return has;
	}

	/**
	 * 销毁这个tag的所有红点view
	 * 
	 * @param tag
	 */
	public void destroyByTag(String tag) {
		// Same backward scan as checkTagExistAndDestroy, without reporting whether anything
		// matched.
		for (int i = list.size() - 1; i >= 0; i--) {
			RedPoint target = list.get(i);
			if (target.tag.equals(tag)) {
				destroyByTagInternal(target);
			}
		}
	}

	/**
	 * 销毁一个红点view，将它放回原父布局
	 * 
	 * @param target
	 */
	private synchronized void destroyByTagInternal(RedPoint target) {
		// X/Y were window coordinates in this overlay, so they are zeroed before the view goes
		// back. addView puts it back at its old index in its old parent.
		target.adapter = null;
		target.targetView.setX(0);
		target.targetView.setY(0);
		removeView(target.targetView);
		ViewGroup oriGroup = (ViewGroup) target.oriParent;
		// The index is clamped to the parent's current child count: with oriIndex 3 and only 2
		// children left, the view is appended at index 2.
		oriGroup.addView(target.targetView, Math.min(target.oriIndex, oriGroup.getChildCount()));
		target.oriParent = null;
		list.remove(target);

		// Clears the gesture target when it has the same tag, so later MOVE and UP events do not
		// act on a view that has left this overlay.
		if (curTarget != null && curTarget.tag.equals(target.tag)) {
			curTarget = null;
		}
	}

	/**
	 * 租借给CusRedPointCleanerView管理，当拖拽删除图标时需要进行adapter.notifyDataSetChanged
	 * 
	 * @param tag
	 * @param redPointView
	 *            租借的一个红点
	 * @param listView
	 * @param adapter
	 */
	public void rentRedPoint(final String tag, final View redPointView, final ViewGroup listView, final BaseAdapter adapter) {
		// Every event on the point view is routed into this overlay's onTouchEvent, which reads
		// raw screen coordinates and so works whichever view delivered the event.
		redPointView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// Stops the list container from taking over the gesture once the drag starts.
					listView.requestDisallowInterceptTouchEvent(true);
					// Rents the point on every DOWN, before onTouchEvent runs, so findTarget keeps
					// this rented point as the target. Its window position already includes its
					// offset inside its parent, so no offset is added.
					rentRedPoint(tag, redPointView, adapter, 0, 0);
				}

				// CANCEL that reaches the point view is consumed here, so it does not explode;
				// the point is returned.
				if (action == MotionEvent.ACTION_CANCEL) {
					if (curTarget != null) {
						backToOriginal(curTarget, true);
					}
					isDragging = false;
					return true;
				}
				return onTouchEvent(event);
			}
		});
	}

	/**
	 * Same reparenting as addRedPoint, but the record is marked rented, keeps the adapter and
	 * becomes curTarget. It stays in list only until backToOriginal or destroyByTagInternal gives
	 * it back.
	 */
	private synchronized void rentRedPoint(String tag, View redPointView, BaseAdapter adapter, float deltaX, float deltaY) {
		RedPoint point = new RedPoint();
		point.adapter = adapter;
		point.isRent = true;
		point.targetView = redPointView;
		point.tag = tag;
		point.oriParent = redPointView.getParent();

		int[] location = new int[2];
		redPointView.getLocationInWindow(location);
		point.oriPosX = location[0];
		point.oriPosY = location[1] - statusBarHeight;

		// The index must be read before removeView, since removal shifts the parent's children.
		point.oriIndex = ((ViewGroup) point.oriParent).indexOfChild(redPointView);
		((ViewGroup) point.oriParent).removeView(redPointView);
		redPointView.setX(point.oriPosX);
		redPointView.setY(point.oriPosY);
		addView(redPointView);

		list.add(point);

		curTarget = point;

		// Places the view at its original position plus the given offset; the public rentRedPoint
		// passes 0, 0.
		backToOriginal(curTarget, deltaX, deltaY);
	}

	/** 添加一个红点view，一个tag对应一个view */
	public synchronized void addRedPoint(String tag, View redPointView) {
		RedPoint redPoint = new RedPoint();
		redPoint.targetView = redPointView;
		redPoint.tag = tag;

		// Until the overlay has laid out once, only tag and view are kept; onLayout later runs
		// this method again for each cached entry, which then takes the other branch.
		if (!isLayoutDone) {
			cacheList.add(redPoint);
		} else {
			redPoint.oriParent = redPointView.getParent();

			int[] location = new int[2];
			redPointView.getLocationInWindow(location);
			redPoint.oriPosX = location[0];
			redPoint.oriPosY = location[1] - statusBarHeight;

			redPoint.oriIndex = ((ViewGroup) redPoint.oriParent).indexOfChild(redPointView);
			((ViewGroup) redPoint.oriParent).removeView(redPointView);
			redPointView.setX(redPoint.oriPosX);
			redPointView.setY(redPoint.oriPosY);
			addView(redPointView);

			list.add(redPoint);

		}

	}

	private class RedPoint {
		String tag;

		ViewParent oriParent;
		int oriIndex;
		View targetView;

		float oriPosX;
		float oriPosY;

		/** targetView对象是否租借自其他集合（redPointCleanerView仅仅只是借用管理一下） */
		boolean isRent;
		BaseAdapter adapter;

		/**
		 * Hit test against the view's current overlay position, widened on every side: a 20 px
		 * wide view at x 100 accepts x from 95 to 125.
		 */
		boolean isIn(float curX, float curY) {
			float L = targetView.getX() - EXTEND_TOUCH_AREA_SIDE_LENGTH;
			float T = targetView.getY() - EXTEND_TOUCH_AREA_SIDE_LENGTH;
			float R = targetView.getX() + targetView.getWidth() + EXTEND_TOUCH_AREA_SIDE_LENGTH;
			float B = targetView.getY() + targetView.getHeight() + EXTEND_TOUCH_AREA_SIDE_LENGTH;
			return curX >= L && curX <= R && curY >= T && curY <= B;
		}

		void move(float deltaX, float deltaY) {
			targetView.setX(targetView.getX() + deltaX);
			targetView.setY(targetView.getY() + deltaY);
		}
	}

	/**
	 * 找到触摸事件的目标
	 * 
	 * @param curX
	 * @param curY
	 */
	private synchronized void findTarget(float curX, float curY) {
		// Only a rented target carries over into a new gesture. A non-rented one is dropped, and
		// the first point in list whose area contains the touch becomes the target.
		if (curTarget != null && curTarget.isRent == false) {
			curTarget = null;
		}

		if (curTarget == null) {
			for (int i = 0; i < list.size(); i++) {
				RedPoint target = list.get(i);
				if (target.isIn(curX, curY)) {
					curTarget = target;
					return;
				}
			}
		}
	}

	/**
	 * Straight-line distance in px between the target's current position and its original one.
	 */
	private double calcDistance() {
		float moveHorizon = Math.abs(curTarget.oriPosX - curTarget.targetView.getX());
		float moveVertical = Math.abs(curTarget.oriPosY - curTarget.targetView.getY());
		return Math.sqrt(Math.pow(moveHorizon, 2) + Math.pow(moveVertical, 2));
	}

	/**
	 * 检查触摸点距离红点的位置是否大于预定距离
	 */
	private void checkDistance() {
		double distance = calcDistance();
		// If dp2px yields 100 px here, a drag of exactly 100 px already counts as a break.
		if (distance >= PixelUtil.dp2px(context, DISAPPEAR_DISTANCE)) {
			isBreak = true;
		} else {
			isBreak = false;
		}
	}

	/**
	 * 检查拖拽动作后的目标view的位置，用来判断应该视为删除或者反弹返回
	 */
	private void checkShouldDisappear() {
		// isBreak is recomputed from the final position, so a drag that went past the threshold
		// and came back still returns the point.
		checkDistance();
		if (isBreak == true) {
			disappear();
		} else {
			backToOriginal();
		}
	}

	/**
	 * 当拖拽的一个红点view被扔进垃圾桶
	 */
	private void disappear() {
		// onExplode fires before the animation; backToOriginal below passes false, so
		// onBackToOriginal is not fired for the same tag.
		if (listener != null) {
			listener.onExplode(curTarget.tag);
		}

		initAnim();
		curTarget.targetView.setVisibility(View.GONE); // 把view从原位置隐藏
		int animationSizePx = PixelUtil.dp2px(context, ANIMATION_PIC_SIZE_DP);
		// Centers the animation on the point: a 30 px wide view at x 200 with a 90 px image puts
		// the image at 200 + 15 - 45 = 170.
		animationView.setX(curTarget.targetView.getX() + curTarget.targetView.getWidth() / 2 - animationSizePx / 2);
		animationView.setY(curTarget.targetView.getY() + curTarget.targetView.getHeight() / 2 - animationSizePx / 2);
		animationView.setVisibility(View.VISIBLE);
		animationDrawable.start();
		// Hides the animation view after one full run of frames.
		animationView.postDelayed(new Runnable() {

			@Override
			public void run() {
				animationView.setVisibility(View.INVISIBLE);
			}
		}, animationTime);

		// Runs before curTarget is cleared because backToOriginal reads curTarget; the point stays
		// GONE wherever it is put back.
		backToOriginal(false);
		curTarget = null;
	}

	/**
	 * 将拖拽的一个红点view的位置还原，并刷新adapter
	 */
	private void backToOriginal() {
		backToOriginal(true);
	}

	/**
	 * 将拖拽的一个红点view从CusRedPointView的位置还原到它原本在子view中的横坐标和纵坐标
	 * 
	 * @param needRefresh
	 *            执行了动画消失方式后，不需要对adapter进行刷新
	 */
	private void backToOriginal(boolean needRefresh) {
		backToOriginal(curTarget, needRefresh);
	}

	/**
	 * A rented point is handed back to its original parent and leaves the list. A non-rented point
	 * stays in this overlay at its original position. Both cases fire onBackToOriginal when needRefresh is true.
	 */
	private synchronized void backToOriginal(RedPoint target, boolean needRefresh) {
		// The original overlay position is restored first; for a rented point it is replaced by 0,
		// 0 just before the view returns to its parent.
		target.targetView.setX(target.oriPosX);
		target.targetView.setY(target.oriPosY);

		if (target.isRent) {
			removeView(target.targetView);
			target.targetView.setX(0);
			target.targetView.setY(0);
			ViewGroup oriGroup = (ViewGroup) target.oriParent;
			oriGroup.addView(target.targetView, Math.min(target.oriIndex, oriGroup.getChildCount()));
			list.remove(target);

			if (needRefresh) {
				// Notifies the adapter given to rentRedPoint; this is skipped after an explosion,
				// where needRefresh is false.
				if (target.adapter != null) {
					target.adapter.notifyDataSetChanged();
				}
			}

			if (listener != null && needRefresh) {
				listener.onBackToOriginal(target.tag);
			}

			curTarget = null;
		} else {
			if (listener != null && needRefresh) {
				listener.onBackToOriginal(target.tag);
			}
			if (curTarget == target) {
				curTarget = null;
			}
		}

		// Resetting isBreak lets the next drag draw a bridge again; invalidate repaints with the
		// restored state.
		isBreak = false;
		invalidate();
	}

	/**
	 * 将拖拽的一个红点view从CusRedPointView的位置还原到，对原位置加减一个偏移量
	 * 
	 * @param target
	 * @param deltaX
	 * @param deltaY
	 */
	private void backToOriginal(RedPoint target, float deltaX, float deltaY) {
		target.targetView.setX(target.oriPosX + deltaX);
		target.targetView.setY(target.oriPosY + deltaY);
	}

	private void initCircle() {
		if (curTarget != null) {
			// The anchor circle sits at the original center with half the view width as its
			// radius; a new Paint is built for each gesture.
			circle = new Circle(curTarget.oriPosX + curTarget.targetView.getWidth() / 2, curTarget.oriPosY + curTarget.targetView.getHeight() / 2, curTarget.targetView.getWidth() / 2);
			paint = new Paint();
			paint.setColor(COLOR_DRAG_TRAIL);
			paint.setAntiAlias(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float curX = event.getRawX();
		// Raw screen coordinates with the status bar height removed, matching how oriPosX and
		// oriPosY were recorded.
		float curY = event.getRawY() - statusBarHeight;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isDragging = false;
			findTarget(curX, curY);
			// A target hidden by an earlier explosion is ignored, and the event falls back to the
			// default handling.
			if (curTarget != null && curTarget.targetView.getVisibility() == View.VISIBLE) {
				initCircle();
				isDragging = true;

			} else {
				return super.onTouchEvent(event);
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (curTarget != null && curTarget.targetView.getVisibility() == View.VISIBLE) {
				// Moves by the change since the last event rather than to the finger position, so
				// the view keeps its offset from the point where it was grabbed.
				curTarget.move(curX - lastX, curY - lastY);
				refrashXY();
			} else {
				isDragging = false;
				return super.onTouchEvent(event);
			}

		}

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (curTarget != null && curTarget.targetView.getVisibility() == View.VISIBLE) {
				// While this app's activity is not on screen, the point is always returned,
				// whatever the distance.
				if (!AndroidSysUtil.isCurAppActivityOnScreen(context)) {
					backToOriginal(curTarget, true);
				} else {
					checkShouldDisappear();
				}
				isDragging = false;
			} else {
				return super.onTouchEvent(event);
			}
		}

		// Reached only for handled events; the next MOVE measures its delta from here.
		lastX = curX;
		lastY = curY;
		return true;

	}

	private void refrashXY() {
		// Radius follows 3·c1r² / (3·c1r + distance): for a 20 px wide view (c1r 10) it is 10 at
		// distance 0 and 5 at distance 30. checkDistance also updates isBreak here, which hides
		// the bridge beyond the threshold.
		int c1r = curTarget.targetView.getWidth() / 2;
		checkDistance();
		double distance = calcDistance();

		int rate = 3;
		circle.r = (float) ((c1r * c1r * rate) / (c1r * rate + distance));
		invalidate();

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		isLayoutDone = true;
		// Each cached entry is re-added through addRedPoint, which now records its position; the
		// cached RedPoint itself is discarded.
		if (!cacheList.isEmpty()) {
			while (cacheList.size() > 0) {
				RedPoint rPoint = cacheList.remove(0);
				addRedPoint(rPoint.tag, rPoint.targetView);
			}
		}
		// Every layout pass snaps non-rented points that are not being dragged back to their
		// original positions, without firing onBackToOriginal.
		for (int i = 0; i < list.size(); i++) {
			RedPoint redPoint = list.get(i);
			if (!redPoint.isRent && !(isDragging && redPoint == curTarget)) {
				backToOriginal(redPoint, false);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Nothing is drawn when no gesture is active or once the point has passed the break
		// distance.
		if (curTarget != null && isBreak == false && path != null && circle != null) {
			float c1r = curTarget.targetView.getWidth() / 2;
			float cBeziarCurveRadius = c1r / 1.2f; // 贝赛尔曲线的末端半径

			float c2x = curTarget.targetView.getX() + c1r;
			float c2y = curTarget.targetView.getY() + c1r;

			path.reset();
			float deltaX = c2x - circle.x;
			float deltaY = -(c2y - circle.y);
			double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			double sin = deltaY / distance;
			// sin and cos give the direction from the anchor to the dragged center with y flipped
			// upward, so (sin, cos) is perpendicular to the drag in screen coordinates.
			double cos = deltaX / distance;

			canvas.drawCircle(circle.x, circle.y, circle.r, paint); // 可移动的小圆

			// 保持近小远大，绘制一个梯形
			path.moveTo((float) (circle.x - circle.r * sin), (float) (circle.y - circle.r * cos));
			path.lineTo((float) (circle.x + circle.r * sin), (float) (circle.y + circle.r * cos));
			// Both quadTo calls bend through the midpoint of the two centers and end c1r / 1.2 to
			// each side of the dragged center, giving a filled band pinched toward the middle.
			path.quadTo((circle.x + c2x) / 2, (circle.y + c2y) / 2, (float) (c2x + cBeziarCurveRadius * sin), (float) (c2y + cBeziarCurveRadius * cos));
			path.lineTo((float) (c2x - cBeziarCurveRadius * sin), (float) (c2y - cBeziarCurveRadius * cos));
			path.quadTo((circle.x + c2x) / 2, (circle.y + c2y) / 2, (float) (circle.x - circle.r * sin), (float) (circle.y - circle.r * cos));
			canvas.drawPath(path, paint);
		}
		// Children, including the dragged view, are drawn after the bridge and appear on top of
		// it.
		super.dispatchDraw(canvas);
	}

	private void printPointsPosition() {
		for (int i = 0; i < list.size(); i++) {
			RedPoint point = list.get(i);
			LoggerUtil.e("红点位置", point.tag + "  " + point.targetView.getX() + ", " + point.targetView.getY());
		}
	}

}
