/*
 * One item of a bottom tab bar: an icon above a 12sp label, centred in a FrameLayout, with a red
 * point layered over the top-right corner that starts out GONE. showNewMessageCount sets the count
 * on that point.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部tab的一项：图标、文字和右上角的消息红点
 */
public class BottomTab extends FrameLayout {

	private ImageView iconView;
	private TextView textView;
	private CusRedPointView redPointView;

	public BottomTab(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		textView = new TextView(context);
		textView.setTextSize(12f);
		textView.setGravity(Gravity.CENTER);
		content.addView(iconView);
		content.addView(textView);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		redPointView = new CusRedPointView(context);
		redPointView.setVisibility(View.GONE);
		addView(redPointView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public View getRedPointView() {
		return redPointView;
	}

	/**
	 * The red point shows the notification count; with none, a feed count shows it as a dot
	 * without a number.
	 */
	public void showNewMessageCount(int notifiCount, int feedCount) {
		// Notifications take precedence over feeds. Example: (3, 5) sets count 3; (0, 2) sets
		// count 1 and then clears the text so no number is drawn; (0, 0) sets count 0.
		if (notifiCount > 0) {
			redPointView.setCurrentCount(notifiCount);
		} else if (feedCount > 0) {
			redPointView.setCurrentCount(1);
			redPointView.setText("");
		} else {
			redPointView.setCurrentCount(0);
		}
	}
}
