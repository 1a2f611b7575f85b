/*
 * Draws a vertical strip of index labels, A to Z plus "#" unless replaced through setListView, and
 * reports which label a finger is over. onDraw sizes each row to fit the view, capped at
 * MAX_SINGLE_HEIGHT dp, and centres the block of rows vertically. onTouchEvent reuses that row
 * height and centring to turn a touch y into a row index. On each touch over a row the listener
 * gets the label and dialogText, when set, shows it: the text appears on down or move and hides on
 * lift or cancel. sortList is a static helper for ordering label lists.
 */
package com.valleren.out.journey.widget;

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

import com.valleren.core.widget.view.SideBar;
import com.valleren.out.journey.R;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SideBarCountry extends View {
	private Context context;
	private List<String> charList;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private Handler handler;
	private TextView dialogText;
	/**
	 * Row height in pixels. Every onDraw recomputes it and onTouchEvent reads it to map y to a
	 * row, so the starting 40 only matters for touches before the first draw.
	 */
	private int singleHeight = 40;
	private static final int MAX_SINGLE_HEIGHT = 20;
	/**
	 * Row under the current touch, or -1 when none; it is reset to -1 on lift, on cancel and on a
	 * touch outside the rows.
	 */
	private int selectIndex = -1;
	/**
	 * View height captured at the last draw.
	 */
	private int mHight;

	private String [] defaultCharList = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#" };

	Paint paint = new Paint();
	Paint bgPaint = new Paint();

	public SideBarCountry(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SideBarCountry(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SideBarCountry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Every constructor ends here, so each instance starts with the default labels and a
	 * transparent background.
	 */
	private void init() {
		handler = new Handler();
	 	charList = Arrays.asList(defaultCharList);  
	 	setBackgroundResource(R.color.transparent);
	}

	public TextView getDialogText() {
		return dialogText;
	}

	public void setDialogText(TextView dialogText) {
		this.dialogText = dialogText;
	}

	/**
	 * 设置索引字母列表，为空时保留当前列表
	 * 
	 * @param _list
	 * @param list
	 */
	public void setListView(ListView _list) {
		this.setListView(_list, null);
	}
	
	/**
	 * The ListView argument is not read. A non-empty list is copied into a new ArrayList, so later
	 * changes to the caller's list do not reach the strip, and the strip is redrawn.
	 */
	public void setListView(ListView _list, ArrayList<String> list) {
		if (list != null && list.size() > 0) {
			this.charList = new ArrayList<String>();
		 	charList.addAll(list);
			this.invalidate();
		}
	}

	/**
	 * 对List排序
	 * 
	 * @param list
	 */
	public static List<String> sortList(List<String> list) {
		// A null list yields a new empty list. Otherwise the given list is sorted in place and
		// returned. If the comparator throws, the trace is printed and the list is returned in
		// whatever order the sort left it.
		if (list == null) {
			list = new ArrayList<String> ();
		} else {
			try {
				Collections.sort(list, new Comparator<String>() {
					@Override
					public int compare(String c1, String c2) {
						int rt = 1;
						// "定位", "热门" and "港澳台" sort before any other string. Strings whose
						// first char is not A–Z sort after capitals. The rest
						// compare by first char only, so "Ba" and "Bz" are equal. An empty string
						// throws from charAt, which the catch below absorbs.
						if(SideBar.isTopLabel(c1) && !SideBar.isTopLabel(c2))
							rt = -1;
						else if (SideBar.isTopLabel(c2) && !SideBar.isTopLabel(c1))
							rt = 1;
						else if ((c1.charAt(0) < 'A' || c1.charAt(0) > 'Z') && (c2.charAt(0) >= 'A' && c2.charAt(0) <= 'Z'))
							rt = 1;
						else if ((c2.charAt(0) < 'A' || c2.charAt(0) > 'Z') && (c1.charAt(0) >= 'A' && c1.charAt(0) <= 'Z'))
							rt = -1;
						else if (c1.charAt(0) > c2.charAt(0))
							rt = 1;
						else if (c1.charAt(0) < c2.charAt(0))
							rt = -1;
						else
							rt = 0;

						return rt;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Maps the touch to a row with the layout from the last onDraw, tells the listener, updates
	 * dialogText, and always returns true so the view keeps getting the move and up events of the
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		super.onTouchEvent(event);
		 { 
	            // Example: height 800 with 27 rows of 29 px gives a block of 783 and an offset of
	            // (800-783)/2 = 8. A touch at y=100 gives (100-8)/29 = 3.17, truncated to 3, which
	            // is "D".
	            selectIndex = (int) ((y - (getHeight() - getWholeItemHeight()) / 2) / singleHeight);  
	            // A touch outside the rows changes nothing, except that ACTION_UP or ACTION_CANCEL hides dialogText.
	            if (selectIndex < 0 || selectIndex > charList.size() - 1) {  
	                selectIndex = -1;  
	                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dialogText != null) {
	                    dialogText.setVisibility(View.GONE);
	                }
	            } else {
	    			final String choseChar = charList.get(selectIndex);
	    			final int choose = -1;
	    			switch (action) {
	    			// ACTION_DOWN falls through, so down, move and any other action over a row
	    			// each call the listener with that row's label. Only ACTION_UP skips the call.
	    			case MotionEvent.ACTION_DOWN:

	    			case MotionEvent.ACTION_MOVE:
	    			default:
	    				if (choose != selectIndex && selectIndex>=0 && selectIndex<charList.size()) {
	    					if (listener != null) {
	    						listener.onTouchingLetterChanged("" + choseChar);
	    					}
	    					final int lastIndex = selectIndex;
	    					invalidate();
	    				}
	    				
	    				break;
	    			case MotionEvent.ACTION_UP:
	    				invalidate();
	    			}

	    			if (dialogText != null) {
	    				dialogText.setText("" + choseChar);
	    			}

	    			// Visibility changes are posted to the Handler made in init, so they run on a
	    			// later turn of the message loop of the thread that built the view. Up or
	    			// cancel also clears the selection and redraws.
	    			if ((event.getAction() == MotionEvent.ACTION_DOWN)
	    					|| (event.getAction() == MotionEvent.ACTION_MOVE)) {
	    				handler.post(new Runnable() {
	    					@Override
	    					public void run() {
	    						if (dialogText != null
	    								&& dialogText.getVisibility() == View.GONE) {
	    							dialogText.setVisibility(View.VISIBLE);
	    						}
	    					}
	    				});
	    			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	    				selectIndex = -1;
	    				handler.post(new Runnable() {
	    					@Override
	    					public void run() {
	    						if (dialogText != null
	    								&& dialogText.getVisibility() == View.VISIBLE) {
	    							dialogText.setVisibility(View.GONE);
	    						}
	    					}
	    				});
	    				invalidate();
	    			}
	            }
		 }
		
		return true;
	}
	/**
	 * Height of the whole label block. Both onDraw and onTouchEvent centre this block in the view.
	 */
	private int getWholeItemHeight() {  
        return singleHeight * charList.size();  
    } 
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(charList==null||charList.size()==0)
			return;
		mHight = getHeight();
		// Example: 27 labels in an 800 px view give 800/27 = 29 px per row, unless 20 dp converts
		// to fewer pixels, in which case that smaller value is used.
		int width = getWidth(); 
		//单个字母高度不超过 MAX_SINGLE_HEIGHT dp
			singleHeight = Math.min((mHight/charList.size()), PixelUtil.dp2px(context, MAX_SINGLE_HEIGHT) );
				
		
		for (int i = 0; i < charList.size(); i++) {

				paint.setColor(Color.GRAY);
			Resources r;
			if (context == null) {
			    r = Resources.getSystem();
			} else {
			    r = context.getResources();
			}
			float tsize=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, r.getDisplayMetrics());;
			paint.setTextSize(tsize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			// Half the leftover height. This is the same centring offset that onTouchEvent
			// subtracts from the touch y.
			float offset=(float) ((getHeight()-getWholeItemHeight())/2);
			float xPos = width / 2 - paint.measureText("" + charList.get(i))
			/ 2;
			// Row top plus offset plus half a row, moved 10 px further down, is used as the text
			// baseline.
			float yPos = singleHeight * i + offset + singleHeight / 2 + 10;
			canvas.drawText("" + charList.get(i), xPos,yPos,paint);
			// The reset clears every paint setting, which is why colour, size, typeface and
			// anti-aliasing are set again for each row.
			paint.reset();
		}

	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * Receives the text of the row under the finger.
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(final String s);
	}

}
