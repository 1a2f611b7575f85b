/*
 * Draws a five-tab bar from the route_home layout and keeps one tab highlighted at a time. Each
 * RelativeLayout container r1–r5 sends its click to onClick, which turns the container id into a
 * position from 1 to 5. It then calls changeColor, which shows that tab's indicator view and
 * colours its label home_green, while it hides the other indicators and sets their labels to
 * text_black. Last, it passes the position to the TabChangeListener when one is registered.
 * changeColor is public, so a caller can select a tab in code without firing the listener.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.out.journey.R;

/**
 *详细路线的tab键
 */
public class RouteTab extends LinearLayout implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * The three groups run in parallel: v n, r n and t n all belong to position n.
	 */
	private View v1,v2,v3,v4,v5;
	private RelativeLayout r1,r2,r3,r4,r5;
	private TextView t1,t2,t3,t4,t5;
	
	private TabChangeListener mListener;
	
	
	/**
	 * Only the XML constructor is declared, and it runs init at once, so every field is set before
	 * any click or changeColor call.
	 */
	public RouteTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init() {
		inflater = (LayoutInflater) this.context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root, the layout's children are added to the bar and the returned view is
		// the bar itself.
		View v = inflater.inflate(R.layout.route_home, this);
		
		r1 = (RelativeLayout) v.findViewById(R.id.r1);
		r2 = (RelativeLayout) v.findViewById(R.id.r2);
		r3 = (RelativeLayout) v.findViewById(R.id.r3);
		r4 = (RelativeLayout) v.findViewById(R.id.r4);
		r5 = (RelativeLayout) v.findViewById(R.id.r5);
		
		t1 = (TextView) v.findViewById(R.id.text1);
		t2 = (TextView) v.findViewById(R.id.text2);
		t3 = (TextView) v.findViewById(R.id.text3);
		t4 = (TextView) v.findViewById(R.id.text4);
		t5 = (TextView) v.findViewById(R.id.text5);
		
		v1 = v.findViewById(R.id.view1);
		v2 = v.findViewById(R.id.view2);
		v3 = v.findViewById(R.id.view3);
		v4 = v.findViewById(R.id.view4);
		v5 = v.findViewById(R.id.view5);
		
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);
		r4.setOnClickListener(this);
		r5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The highlight comes first and the callback second, so the listener already sees the new
		// tab marked. A click from any other id falls through without effect.
		switch (id) {
		case R.id.r1:
			changeColor(1);
			if(mListener!=null){
        		mListener.onClick(1);
        	}
			break;
		case R.id.r2:
			changeColor(2);
			if(mListener!=null){
        		mListener.onClick(2);
        	}
			break;
		case R.id.r3:
			changeColor(3);
			if(mListener!=null){
        		mListener.onClick(3);
        	}
			break;
		case R.id.r4:
			changeColor(4);
			if(mListener!=null){
        		mListener.onClick(4);
        	}
			break;
		case R.id.r5:
			changeColor(5);
			if(mListener!=null){
				mListener.onClick(5);
			}
			break;
		}
	}
	
	/**
	 * Writes all five tabs on each call, so the result does not depend on the prior selection. A
	 * pos outside 1–5 matches no branch, and nothing changes. For example, pos 5 shows v5 and sets
	 * t5 to home_green, and it hides v1–v4 and sets their labels to text_black.
	 */
	public void changeColor(int pos) {
		if(pos == 1){
			v1.setVisibility(View.VISIBLE);
			t1.setTextColor(getResources().getColor(R.color.home_green));
			v2.setVisibility(View.GONE);
			t2.setTextColor(getResources().getColor(R.color.text_black));
			v3.setVisibility(View.GONE);
			t3.setTextColor(getResources().getColor(R.color.text_black));
			v4.setVisibility(View.GONE);
			t4.setTextColor(getResources().getColor(R.color.text_black));
			v5.setVisibility(View.GONE);
			t5.setTextColor(getResources().getColor(R.color.text_black));
		}else if(pos == 2){
			v1.setVisibility(View.GONE);
			t1.setTextColor(getResources().getColor(R.color.text_black));
			v2.setVisibility(View.VISIBLE);
			t2.setTextColor(getResources().getColor(R.color.home_green));
			v3.setVisibility(View.GONE);
			t3.setTextColor(getResources().getColor(R.color.text_black));
			v4.setVisibility(View.GONE);
			t4.setTextColor(getResources().getColor(R.color.text_black));
			v5.setVisibility(View.GONE);
			t5.setTextColor(getResources().getColor(R.color.text_black));
		}else if(pos == 3){
			v1.setVisibility(View.GONE);
			t1.setTextColor(getResources().getColor(R.color.text_black));
			v2.setVisibility(View.GONE);
			t2.setTextColor(getResources().getColor(R.color.text_black));
			v3.setVisibility(View.VISIBLE);
			t3.setTextColor(getResources().getColor(R.color.home_green));
			v4.setVisibility(View.GONE);
			t4.setTextColor(getResources().getColor(R.color.text_black));
			v5.setVisibility(View.GONE);
			t5.setTextColor(getResources().getColor(R.color.text_black));
		}else if(pos == 4){
			v1.setVisibility(View.GONE);
			t1.setTextColor(getResources().getColor(R.color.text_black));
			v2.setVisibility(View.GONE);
			t2.setTextColor(getResources().getColor(R.color.text_black));
			v3.setVisibility(View.GONE);
			t3.setTextColor(getResources().getColor(R.color.text_black));
			v4.setVisibility(View.VISIBLE);
			t4.setTextColor(getResources().getColor(R.color.home_green));
			v5.setVisibility(View.GONE);
			t5.setTextColor(getResources().getColor(R.color.text_black));
		}else if(pos == 5){
			v1.setVisibility(View.GONE);
			t1.setTextColor(getResources().getColor(R.color.text_black));
			v2.setVisibility(View.GONE);
			t2.setTextColor(getResources().getColor(R.color.text_black));
			v3.setVisibility(View.GONE);
			t3.setTextColor(getResources().getColor(R.color.text_black));
			v4.setVisibility(View.GONE);
			t4.setTextColor(getResources().getColor(R.color.text_black));
			v5.setVisibility(View.VISIBLE);
			t5.setTextColor(getResources().getColor(R.color.home_green));
		}
	}
	
	public void setTabChangeListener(TabChangeListener listener){
		mListener = listener;
	}
	

	/**
	 * position is 1-based and runs from 1 to 5.
	 */
	public static interface TabChangeListener{
		void onClick(int position);
	}

}
