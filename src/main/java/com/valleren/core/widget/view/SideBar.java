/*
 * Draws a vertical strip of index labels, centred in the view, and maps touches on it to a label.
 * The defaults are two top labels, then A–Z and "#". onDraw fits a row height to the view, and
 * onTouchEvent uses that same row height and centring offset to turn a y position into a list
 * index, so touch mapping relies on an earlier draw. The touched label is passed to
 * OnTouchingLetterChangedListener and shown in an optional popup TextView. The popup's visibility
 * is changed through posts to a Handler. sortList is a static helper that puts the top labels
 * first and orders the rest by first character.
 */
package com.valleren.core.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.R;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 右侧的Bar
 */
public class SideBar extends View {

	private List<String> charList;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Row height in pixels. The 40 only holds until the first onDraw replaces it with the fitted
	 * value.
	 */
	private int singleHeight = 40;
	/**
	 * A cap in dp, converted to pixels in onDraw.
	 */
	private static final int MAX_SINGLE_HEIGHT = 20;
	private  Context context;
	public SideBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// A Handler created this way binds to the Looper of the thread that builds the view, so
		// popup changes are posted to that thread.
		handler = new Handler();
		// Arrays.asList returns a fixed-size view over the default array. setListView replaces it
		// with a new list instead of changing it.
		charList = Arrays.asList(defaultCharList);
		setBackgroundResource(R.color.transparent);
	}

	private TextView dialogText;

	public TextView getDialogText() {
		return dialogText;
	}

	public void setDialogText(TextView dialogText) {
		this.dialogText = dialogText;
	}

	/**
	 * Field initializers run before the constructor body, so this array is already filled when
	 * init reads it.
	 */
	private String[] defaultCharList = { "定位", "热门", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z","#" };

	public void setListView(ListView _list) {
		setListView(_list, null);
	}

	public void setListView(ListView _list, ArrayList<String> list) {
		// Only a non-empty list replaces the labels. It is copied into a new ArrayList, so later
		// changes to the argument do not change the bar.
		if (list != null && list.size() > 0) {
			charList = new ArrayList<String>();
			charList.addAll(list);
			invalidate();
		}
	}

	// 排序操作
	public static List<String> sortList(List<String> list) {
		// A null input returns a new empty list. Otherwise the given list is sorted in place and
		// returned, and if the sort throws, the stack trace is printed and the list is returned as
		// is.
		if (list == null) {
			list = new ArrayList<String>();
		} else {
			try {
				Collections.sort(list, new Comparator<String>() {
					public int compare(String s1,
							String s2) {
						int result = 1;
						if (!"定位".equals(s1) && !"定位".equals(s2)
								&& !"热门".equals(s1) && !"热门".equals(s2)
								&& !"港澳台".equals(s1) && !"港澳台".equals(s2)) {
							if (("定位".equals(s1) || "定位".equals(s2))
									|| ("热门".equals(s1) || "热门".equals(s2))
									|| ("港澳台".equals(s1) || "港澳台".equals(s2))) {
								result = 0;
							}else{
								// Trace for labels that are not top labels: two A–Z labels, or two
								// non-letters, compare by first character. An A–Z label sorts
								// ahead of any other, so "B" against "#" gives -1.
								if (s1.charAt(0) >= 'A' && s1.charAt(0) <= 'Z'
										|| !(s2.charAt(0) >= 'A' && s2.charAt(0) <= 'Z')) {
									if (s2.charAt(0) >= 'A' && s2.charAt(0) <= 'Z'
											|| !(s1.charAt(0) >= 'A' && s1.charAt(0) <= 'Z')) {
										result = s1.charAt(0) > s2.charAt(0) ? 1
												: (s1.charAt(0) < s2.charAt(0) ? -1 : 0);
									}else{
										result = -1;
									}
								}else{
									result = 1;
								}
							}
						}else{
							// Reached when at least one label is a top label, and top labels go
							// first. Two top labels compare equal, and because Collections.sort is
							// stable they keep their input order.
							boolean special1 = isTopLabel(s1);
							boolean special2 = isTopLabel(s2);
							result = special1 == special2 ? 0 : (special1 ? -1 : 1);
						}
						return result;
					}
				});
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		super.onTouchEvent(event);
		final float y = event.getY();
		// Subtracts the top margin that centres the rows, then divides by the row height. Example:
		// height 1000 with 29 rows of 30 px leaves an offset of 65, so y = 200 gives 4.5, which
		// truncates to 4, the label "C" by default. Truncation toward zero also maps a point up to
		// one row above the first row to index 0.
		selectIndex = (int) ((y - (getHeight() - getWholeItemHeight()) / 2) / (singleHeight));

		if (selectIndex >= 0 && selectIndex <= charList.size() - 1) {

			final String t = charList.get(selectIndex);
			final int choose = -1;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				invalidate();
				break;
			default:
				// Within range this is true for every action except UP. DOWN, MOVE and CANCEL
				// therefore all report the label, including repeated MOVEs over the same row.
				if (choose != selectIndex
						&& selectIndex >= 0
						&& selectIndex < charList.size()) {
					if (listener != null) {
						listener.onTouchingLetterChanged(t + "");
					}
					selectIndex = selectIndex;
					invalidate();
				}
				break;
			}
			if (dialogText != null) {
				dialogText.setText(t + "");
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialogText != null
								&& dialogText.getVisibility() == View.GONE) {
							dialogText.setVisibility(View.VISIBLE);
						}
					}
				});
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				selectIndex = -1;
				hideDialogText();
				invalidate();
			}
		} else {
			// Outside the rows, only UP and CANCEL hide the popup. A move that leaves the rows
			// keeps it visible with its last text.
			selectIndex = -1;
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				hideDialogText();
			}
		}
		// Returns true for every event so the view keeps receiving the rest of the gesture after
		// DOWN.
		return true;
	}

	/** Hides the letter popup after the current event, on the view's thread. */
	private void hideDialogText() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (dialogText != null
						&& dialogText.getVisibility() == View.VISIBLE) {
					dialogText.setVisibility(View.GONE);
				}
			}
		});
	}

	/** "定位", "热门" and "港澳台" head the index, before the letters. */
	public static boolean isTopLabel(String label) {
		return "定位".equals(label) || "热门".equals(label) || "港澳台".equals(label);
	}

	private Handler handler;

	private int selectIndex = -1;

	private int mHight;

	@SuppressLint("NewApi")
	private int getWholeItemHeight() {
		return singleHeight * charList.size();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (charList == null || charList.size() == 0) {
			return;
		}
		mHight = getHeight();
		int width = getWidth();
		// Gives each row an even share of the height, capped at 20dp. Example: 1000 px over 29
		// labels gives 34, which stays if 20dp is 60 px.
		singleHeight = Math.min(mHight / charList.size(), PixelUtil.dp2px(context, MAX_SINGLE_HEIGHT));

		for (int i = 0; i < charList.size(); i++) {
			paint.setColor(Color.GRAY);
			final Resources r;
			if (context == null) {
				r = Resources.getSystem();
			} else {
				r = context.getResources();
			}
			float tsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, r.getDisplayMetrics());
			paint.setTextSize(tsize);
			// 设置显示的字体
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			int height = getHeight();
			float offset = (height - getWholeItemHeight()) / 2;
			float xPos = width / 2
					- paint.measureText(charList.get(i) + "") / 2;
			// The baseline sits at the row's middle plus a fixed 10 px.
			float yPos = singleHeight * i + offset + singleHeight/2 + 10.0F;
			canvas.drawText(charList.get(i) + "", xPos, yPos, paint);
			// Reset clears the colour, size and typeface, which is why all three are set again for
			// each label.
			paint.reset();
		}

	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener alistener) {
		this.onTouchingLetterChangedListener = alistener;
	}

	Paint paint = new Paint();
	Paint bgPaint = new Paint();

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
