/*
 * Shows a ticket's title in a full-screen popup below an activity's top bar, through one shared
 * instance. setTickets records the context and ticket, builds the popup on first use or whenever
 * the context differs from the last one, and writes the ticket title. show then anchors the popup
 * under the R.id.topbar view. show does nothing until setTickets has run, and it casts the context
 * to Activity, so the context passed must be one. Tapping the popup's root dismisses it.
 */
package com.valleren.out.journey.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Tickets;
import com.valleren.util.LoggerUtil;
import com.valleren.util.PixelUtil;

public class TicketsPreview {

    private PopupWindow popupWindow;

    private View view;
    private Context context;
    private static TicketsPreview instn;
    private Tickets tickets;

    /**
     * Created lazily on the first call. Every later call returns the same instance, so all callers
     * share the popup, context and ticket.
     */
    public static TicketsPreview getInstance() {
        if (instn == null) {
            instn = new TicketsPreview();
        }
        return instn;
    }

    public void setTickets(Context context, Tickets t) {
        // Contexts are compared by identity. A different context dismisses and drops the old
        // popup, so init inflates a new one with the new context.
        if (this.context != context) {
            dismiss();
            popupWindow = null;
        }
        this.context = context;
        this.tickets = t;
        init();
    }
    /**
     * The popup and its view are built with the current context, and rebuilt when it changes.
     * Later calls with the same context only swap the ticket and refresh the title.
     */
    private void init() {
        if (popupWindow == null) {
            view = createContextView();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            // With a background drawable set, outside touchability lets a touch outside the popup
            // dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context
                    .getResources().getColor(R.color.transparent)));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (popupWindow != null) {
                        LoggerUtil.d("init", "dismiss");
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow.setIgnoreCheekPress();
            popupWindow.update();
        }
        LoggerUtil.d("init", "creat");
        setData();
    }

    private void setData() {
      TextView title = (TextView) view.findViewById(R.id.tv_title);
      String titleText = this.tickets.getTitle();
      // Titles over 10 characters keep their first 10 plus "..": "Grand Canyon Tour" becomes
      // "Grand Cany..". Titles of 10 or fewer are shown unchanged.
      if (titleText.length() > 10) {
        titleText = titleText.substring(0, 10) + "..";
      }
      title.setText(titleText);
    }
    private View createContextView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_ticket_detail, null);
        View rootView = view.findViewById(R.id.rootLyout);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The book button only shows a fixed message through the core logger; it neither dismisses
        // the popup nor reads the ticket.
        TextView textview = (TextView) view.findViewById(R.id.tv_book);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	com.valleren.core.log.LoggerUtil.show(context, "下单");
            }
        });
        return view;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
    	if (popupWindow != null) {    
    		// 显示在 topbar 下方，按状态栏高度向上偏移
    		Rect frame = new Rect();
    		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    		int statusBarHeight = frame.top;  
    		popupWindow.showAsDropDown(((Activity)context).getWindow().findViewById(R.id.topbar),
    		0,   -statusBarHeight);
    	}
    }

    public void dismiss() {
        // Does nothing before setTickets has built a popup, or while the popup is hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
