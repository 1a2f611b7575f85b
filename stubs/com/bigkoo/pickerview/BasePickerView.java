// Stand-in for Android-PickerView's picker base (com.bigkoo.pickerview, not served by any registry
// here): written from the app's callers. A dialog at the bottom of the screen with 取消 / title /
// 确定 above a row of wheels; 确定 reports the choice through onConfirm and closes it.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheelsRow;
    private final Dialog dialog;
    private final TextView titleView;

    BasePickerView(Context context) {
        this.context = context;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        TextView cancel = barButton("取消", pad);
        titleView = barButton("", pad);
        titleView.setTextColor(Color.BLACK);
        TextView ok = barButton("确定", pad);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        wheelsRow = new LinearLayout(context);
        root.addView(wheelsRow);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm();
            }
        });
    }

    private TextView barButton(String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(Color.parseColor("#057DFF"));
        return button;
    }

    /** Adds one wheel, sharing the row's width equally with the others. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the texts on a wheel (a single blank row when there are none), keeping its index when it still fits. */
    protected static void setTexts(NumberPicker wheel, List<String> texts, boolean cyclic) {
        String[] shown = texts == null || texts.isEmpty() ? new String[]{""} : texts.toArray(new String[0]);
        int value = Math.min(wheel.getValue(), shown.length - 1);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
    }

    protected abstract void onConfirm();

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        dialog.show();
    }
}
