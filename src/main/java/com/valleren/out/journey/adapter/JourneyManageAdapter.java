/*
 * Lists Travels rows, each inside a SwipeLayout that slides open to reveal a delete button.
 * Opening a row stores it in curSwipeLayout and calls freezeTouch on the container given to
 * setTouchBlockableView. That container's blocked-touch hook closes the stored row when a touch
 * lands outside it. Delete taps send the item id to the OnDelClickListener and then close the row.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.view.TouchBlockableRelativeLayout;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Travels;
import com.valleren.util.DateUtil;

import java.util.HashSet;

public class JourneyManageAdapter extends AbsViewHolderAdapter<Travels> {
	private TouchBlockableRelativeLayout view;
	/**
	 * Row that most recently began opening; read by the blocked-touch hook.
	 */
	private SwipeLayout curSwipeLayout;
	private OnDelClickListener listener;
	// Rows whose swipe listener is already attached.
	private final HashSet<SwipeLayout> swipeListened = new HashSet<>();

	public JourneyManageAdapter(@NonNull Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_my_journey_list_layout;
	}

	@Override
	public void convert(BaseViewHodler holder, final Travels itemData) {
		holder.getView(R.id.root_view);
		TextView title = (TextView) holder.getView(R.id.title);
		TextView tv_content = (TextView) holder.getView(R.id.tv_content);
		TextView tv_time = (TextView) holder.getView(R.id.tv_time);
		title.setText(itemData.getTitle());
		tv_content.setText(itemData.getContentBytes());
		try {
			// If formatting the creation time throws, the time is blanked rather than failing the
			// whole bind.
			tv_time.setText(DateUtil.dateFormat(itemData.getCreatime(), "yyyy-MM-dd"));
		} catch (Exception e) {
			tv_time.setText("");
		}
		final SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipe_layout);
		swipeLayout.setClickToClose(true);
		// Binding can run again on the same SwipeLayout; HashSet.add then returns false, so each
		// layout gets one listener instead of several that would all fire together.
		if (swipeListened.add(swipeLayout)) swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {
				curSwipeLayout = swipeLayout;
				// The surface is disabled while the row is open, so taps on it do nothing until
				// onClose enables it again.
				swipeLayout.getSurfaceView().setEnabled(false);
			}

			@Override
			public void onOpen(SwipeLayout layout) {
				// view is null until setTouchBlockableView has been called, so that call should
				// come before any row is swiped.
				freezeTouch(view);
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
			}

			@Override
			public void onClose(SwipeLayout layout) {
				swipeLayout.getSurfaceView().setEnabled(true);
				defreezeTouch(view);
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
			}
		});
		Button del = (Button) holder.getView(R.id.btn_delete);
		// setOnClickListener replaces the old listener on each bind, so the id sent is that of the
		// item now shown in this row.
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelClick(itemData.getId());
				}
				swipeLayout.close(true);
			}
		});
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_layout;
	}

	@Override
	public void closeAllItems() {
	}

	public void setTouchBlockableView(TouchBlockableRelativeLayout view) {
		this.view = view;
		view.setBlockedTouchEventListener(new TouchBlockableRelativeLayout.BlockedTouchEventListener() {
			@Override
			public boolean blockedTouchEvent(MotionEvent motionEvent) {
				// Returning true consumes the touch, so a tap outside the open row only closes
				// that row and does not reach what lies beneath it.
				boolean blockCurEven = false;
				if (curSwipeLayout != null) {
					if (!isMotionEventInBounds(motionEvent, curSwipeLayout)) {
						curSwipeLayout.close(true, true);
						blockCurEven = true;
						defreezeTouch(view);
					}
				}
				return blockCurEven;
			}
		});
	}

	public OnDelClickListener getListener() {
		return listener;
	}

	public void setListener(OnDelClickListener listener) {
		this.listener = listener;
	}

	public interface OnDelClickListener {
		void onDelClick(long id);
	}
}
