/*
 * Draws a four-tab bar from the tab_home layout and keeps one tab highlighted. Each of the four
 * RelativeLayout containers r1–r4 sends its click to onClick. onClick turns the container id into
 * a position from 1 to 4, recolours the bar through changeColor, and then reports that position to
 * the TabChangeListener if one is set. Each position owns one container, one TextView label and
 * one indicator View. changeColor shows the chosen tab's indicator and gives its label home_green,
 * while it hides the other indicators and sets their labels to text_black. Callers may also call
 * changeColor directly to select a tab in code without notifying the listener.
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
 * 主界面的tab键
 */
public class HomeTab extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;

    /**
     * The three view groups run in parallel: v n, r n and t n all belong to tab position n.
     */
    private View v1, v2, v3, v4;
    private RelativeLayout r1, r2, r3, r4;
    private TextView t1, t2, t3, t4;

    private TabChangeListener mListener;

    /**
     * Only the XML-inflation constructor exists, and it looks the views up at once, so every other
     * method can assume the fields are set.
     */
    public HomeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to the bar itself, and the returned
        // view is this bar, so the lookups below search its own children.
        View v = inflater.inflate(R.layout.tab_home, this);

        r1 = (RelativeLayout) v.findViewById(R.id.r1);
        r2 = (RelativeLayout) v.findViewById(R.id.r2);
        r3 = (RelativeLayout) v.findViewById(R.id.r3);
        r4 = (RelativeLayout) v.findViewById(R.id.r4);

        t1 = (TextView) v.findViewById(R.id.text1);
        t2 = (TextView) v.findViewById(R.id.text2);
        t3 = (TextView) v.findViewById(R.id.text3);
        t4 = (TextView) v.findViewById(R.id.text4);

        v1 = v.findViewById(R.id.view1);
        v2 = v.findViewById(R.id.view2);
        v3 = v.findViewById(R.id.view3);
        v4 = v.findViewById(R.id.view4);

        // The bar is the click listener for all four containers, and onClick tells them apart by
        // view id.
        r1.setOnClickListener(this);
        r2.setOnClickListener(this);
        r3.setOnClickListener(this);
        r4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The highlight is applied before the listener runs, so the listener sees the new tab
        // already marked. Any id not listed here is ignored.
        switch (id) {
            case R.id.r1:
                changeColor(1);
                if (mListener != null) {
                    mListener.onClick(1);
                }
                break;
            case R.id.r2:
                changeColor(2);
                if (mListener != null) {
                    mListener.onClick(2);
                }
                break;
            case R.id.r3:
                changeColor(3);
                if (mListener != null) {
                    mListener.onClick(3);
                }
                break;
            case R.id.r4:
                changeColor(4);
                if (mListener != null) {
                    mListener.onClick(4);
                }
                break;
        }
    }

    /**
     * Sets all four tabs on each call rather than just the old and the new one, so the result does
     * not depend on the previous state. A pos outside 1–4 matches no branch and leaves the bar
     * unchanged. For example, changeColor(3) shows v3 and turns t3 green, and it hides v1, v2 and
     * v4 and sets t1, t2 and t4 to black.
     */
    public void changeColor(int pos) {
        if (pos == 1) {
            v1.setVisibility(View.VISIBLE);
            t1.setTextColor(getResources().getColor(R.color.home_green));
            v2.setVisibility(View.GONE);
            t2.setTextColor(getResources().getColor(R.color.text_black));
            v3.setVisibility(View.GONE);
            t3.setTextColor(getResources().getColor(R.color.text_black));
            v4.setVisibility(View.GONE);
            t4.setTextColor(getResources().getColor(R.color.text_black));
        } else if (pos == 2) {
            v1.setVisibility(View.GONE);
            t1.setTextColor(getResources().getColor(R.color.text_black));
            v2.setVisibility(View.VISIBLE);
            t2.setTextColor(getResources().getColor(R.color.home_green));
            v3.setVisibility(View.GONE);
            t3.setTextColor(getResources().getColor(R.color.text_black));
            v4.setVisibility(View.GONE);
            t4.setTextColor(getResources().getColor(R.color.text_black));
        } else if (pos == 3) {
            v1.setVisibility(View.GONE);
            t1.setTextColor(getResources().getColor(R.color.text_black));
            v2.setVisibility(View.GONE);
            t2.setTextColor(getResources().getColor(R.color.text_black));
            v3.setVisibility(View.VISIBLE);
            t3.setTextColor(getResources().getColor(R.color.home_green));
            v4.setVisibility(View.GONE);
            t4.setTextColor(getResources().getColor(R.color.text_black));
        } else if (pos == 4) {
            v1.setVisibility(View.GONE);
            t1.setTextColor(getResources().getColor(R.color.text_black));
            v2.setVisibility(View.GONE);
            t2.setTextColor(getResources().getColor(R.color.text_black));
            v3.setVisibility(View.GONE);
            t3.setTextColor(getResources().getColor(R.color.text_black));
            v4.setVisibility(View.VISIBLE);
            t4.setTextColor(getResources().getColor(R.color.home_green));
        }
    }

    public void setTabChangeListener(TabChangeListener listener) {
        mListener = listener;
    }

    /**
     * Receives the 1-based position of the tapped tab.
     */
    public static interface TabChangeListener {
        void onClick(int position);
    }

}
