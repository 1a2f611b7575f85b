/*
 * Shows a view built by the caller as a full-width dialog pinned to the bottom of the screen,
 * using the transparentFrameWindowStyle theme and main_menu_animstyle window animations.
 */
package com.valleren.out.journey.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valleren.out.journey.R;

public class SelectTimeDialog extends Dialog {
    private Context context;

    private View cancelTv;
    private View okTv;

    public SelectTimeDialog(Context context, View view) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        setContentView(view);
        init();
    }

    /**
     * The ids are looked up in the content just set, so the passed view must contain cancelTv and
     * okTv for these fields to be non-null.
     */
    private void init() {
        cancelTv = findViewById(R.id.cancelTv);
        okTv = findViewById(R.id.okTv);
    }

    @Override
    public void show() {
        // The window settings are applied on every show, before super.show().
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.main_menu_animstyle);

        super.show();
    }

}
