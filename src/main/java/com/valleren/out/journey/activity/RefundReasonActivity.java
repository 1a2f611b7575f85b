/*
 * Screen with a text box for a refund reason, titled 退款理由. Its top bar shows 确定 as the third
 * button's text and no button images.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;

/**
 * 退款理由
 *
 */

public class RefundReasonActivity extends AbsBaseFragmentActivity {

    private Topbar topbar;
    private EditText et_content;
    @Override
    protected int getInflateLayout() {
        return R.layout.act_refund_reason;
    }

    /**
     * Reads nothing from the launching bundle.
     */
    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void setUpView(View inflate) {
        topbar = (Topbar) $(R.id.topbar);
        et_content = (EditText) $(R.id.et_content);
        topbar.setTitle("退款理由");
        topbar.showButtonText("","","确定");
        topbar.showButtonImage(0,0,0);

        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton3Click(View view) {

            }

            @Override
            public void onButton2Click(View view) {

            }

            // Only the first button has an action: it closes the screen without returning the
            // text.
            @Override
            public void onButton1Click(View view) {
                finish();
            }
        });

    }
}
