/*
 * Collects a refund reason and sends the refund request for one order. getBundle reads the order
 * kind ("index") and the id before setUpView wires the top bar. The top bar's third button sends
 * the typed reason through MemberCenterHandler, with this activity as the listener. onComplete and
 * onError then report the result, and a refund the server accepts closes the screen.
 */
package com.valleren.out.journey.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.util.JsonUtil;

/**
 * 退票
 */
public class RefundTicketOrderActivity extends AbsBaseFragmentActivity implements IHttpResponseListener {
    private EditText editText;
    private int mIndex;
    private long mId;
    private Topbar mTopbar;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_refund_ticket_order;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // Without a bundle both fields keep 0, so the request goes to tour orders with id 0.
        if (bundle != null) {
            mIndex = bundle.getInt("index");
            mId = bundle.getLong("id");
        }
    }

    @Override
    protected void setUpView(View inflate) {
        mTopbar = (Topbar) $(R.id.topbar);
        editText = (EditText) inflate.findViewById(R.id.edit);
        mTopbar.setVisibility(View.VISIBLE);
        mTopbar.setTitle("退款理由");
        mTopbar.showConfig(true, false, true);
        mTopbar.showButtonText("确定", 4);
        mTopbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton3Click(View view) {
                String refundReason = editText.getText().toString();
                // Only non-empty text is sent, through the call of the order's kind. The text is
                // not trimmed, so input made only of spaces passes this check.
                if (!TextUtils.isEmpty(refundReason)){
                    // Index 0, 1 and 2 pick tour, hotel and scenic ticket refunds. Any other value
                    // sends nothing and shows no message.
                    if (mIndex == 0) {
                        MemberCenterHandler.refundTourOrderOrder(mId, refundReason, RefundTicketOrderActivity.this);
                    } else if (mIndex == 1) {
                        MemberCenterHandler.refundHotelOrder(mId, refundReason, RefundTicketOrderActivity.this);
                    } else if (mIndex == 2) {
                        MemberCenterHandler.refundTicketOrder(mId, refundReason, RefundTicketOrderActivity.this);
                    }
                }else{
                    showToast("请输入退款理由");
                }
            }

            @Override
            public void onButton2Click(View view) {

            }

            @Override
            public void onButton1Click(View view) {
                finish();
            }
        });

    }

    @Override
    public void onComplete(Object o, String s) {
        // The screen closes once the refund is accepted; a refusal shows the server's message.
        if (JsonUtil.opt(s, "ok", Integer.class) == 1) {
            showToast("退款申请已提交");
            finish();
        } else {
            showToast(JsonUtil.opt(s, "msg", String.class));
        }
    }

    @Override
    public void onError(Object o, HTTPException e) {
        // Request errors are printed and the user is told the refund was not submitted.
        e.printStackTrace();
        showToast("退款申请提交失败，请重试");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard still bound to the edit box's window when the screen closes.
        closeInputMethod();
    }
    private void closeInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
