/*
 * Shows one travel note by loading its detail page into a JavaScript-enabled web view, keyed by
 * the id from the launch bundle, with a bottom bar for liking, commenting, sharing and collecting.
 * The collect icon's state comes from a server query made during setup. A tap on the icon sends
 * operate type -1 when the note is collected and 1 when it is not. isCollected flips only after
 * the server answers with "ok" equal to 1. Sharing reads the title, text and first image from the
 * loaded page and opens the share menu with the note's detail URL.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.ProgressWebView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.InterfaceURL;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.share.myShare.ShareContent;
import com.valleren.out.journey.share.myShare.ShareFactory;
import com.valleren.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyStrategyDetailAct extends AbsBaseFragmentActivity implements View.OnClickListener{

    /**
     * Shared by the status query, the tap handler and the toggle response. It stays false until a
     * query succeeds.
     */
    private boolean isCollected;
    /**
     * Stays 0 when the bundle is null; getLong also returns 0 when "id" is absent.
     */
    private long mId;
    private ImageView mBackImg;
    private TextView mTitleTv;
    private ImageView mCollectImg;
    private LinearLayout mAssistLyout;
    private LinearLayout mReplyLyout;
    private LinearLayout mShareLyout;
    private ProgressWebView mWebView;

    @Override
    protected void setUpView(View view) {
        mBackImg = (ImageView) view.findViewById(R.id.backImg);
        mTitleTv = (TextView) view.findViewById(R.id.titleTv);
        mCollectImg = (ImageView) view.findViewById(R.id.collectImg);
        mAssistLyout = (LinearLayout) view.findViewById(R.id.assistLyout);
        mReplyLyout = (LinearLayout) view.findViewById(R.id.replyLyout);
        mShareLyout = (LinearLayout) view.findViewById(R.id.shareLyout);

        mAssistLyout.setOnClickListener(this);
        mReplyLyout.setOnClickListener(this);
        mShareLyout.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mCollectImg.setOnClickListener(this);

        mWebView = (ProgressWebView)view.findViewById(R.id.webView);

        mTitleTv.setText("精彩游记");
        // mId must already be set by getBundle, because both this query and the page URL below use
        // it.
        isCollect();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The id is appended straight onto InterfaceURL.GET_TOURS_DETAIL with no separator. The
        // share action builds the same URL.
        mWebView.loadUrl(InterfaceURL.GET_TOURS_DETAIL + mId);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.act_strategy_detail;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (bundle != null) {
            mId = bundle.getLong("id");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.collectImg:
                if (Application.getInstance().isLogin()) {
                    showProgressDialog();
                    // Item type 3 is the same value as MyCollectActivity.TYPE_TRAVEL. The progress
                    // dialog shown here is dismissed in both listener callbacks.
                    modifyCollect(Application.getInstance().getAccountId(), 3, mId, isCollected? -1 : 1);
                } else {
                    // A user who is not signed in is sent to LoginDlg, and no request is made.
                    context.startActivity(new Intent(context, LoginDlg.class));
                }
                break;
            case R.id.assistLyout:
                // Liking only shows a toast and sends nothing.
                showToast("点赞");
                break;
            case R.id.replyLyout:
                IntentHelper.gotoJourneyCommentAct(context, mId);
                break;
            case R.id.shareLyout:
                // The note's title, text and first picture are read from the page the web view shows.
                mWebView.evaluateJavascript("[document.title, document.body.innerText,"
                        + " document.images.length ? document.images[0].src : '']", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            // evaluateJavascript delivers the expression's result JSON-encoded, so
                            // the array literal arrives as a JSON array string. optString gives ""
                            // for a missing entry. A value that fails to parse is only logged, and
                            // no menu opens.
                            JSONArray page = new JSONArray(value);
                            ShareFactory.showShareMenu(context, new ShareContent(page.optString(0), page.optString(1),
                                    InterfaceURL.GET_TOURS_DETAIL + mId, page.optString(2), null));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void isCollect() {
        long memberId = Application.getInstance().getAccountId();
        HttpHelper.isTravelCollect(mId, memberId, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject response) {
                // The response is expected to hold a "list" object with a boolean "result". The
                // icon becomes visible only once an answer arrives.
                JSONObject itemObj = response.optJSONObject("list");
                isCollected = itemObj.optBoolean("result");
                mCollectImg.setVisibility(View.VISIBLE);
                if (!isCollected) {
                    mCollectImg.setImageResource(R.drawable.icon_travels_collect_normal);
                } else {
                    mCollectImg.setImageResource(R.drawable.icon_travels_collect_press);
                }
            }

            @Override
            public void onError(Object tag, String errInfo) {
                // On error the icon is still shown and the note is treated as not collected, but
                // the image is left as it was.
                mCollectImg.setVisibility(View.VISIBLE);
                isCollected = false;
            }
        });
    }

    private void modifyCollect(long memberId, int itemType, long itemId, int operateType) {
        HttpHelper.modifyCollect(memberId, itemType, itemId, operateType, new HttpResponseListener() {
            @Override
            public void onComplete(Object tag, String response) {
                dismissProgressDialog();
                try {
                    // "ok" equal to 1 means success. Any other value takes the failure path,
                    // leaving isCollected and the icon unchanged.
                    int res = JsonUtil.opt(response, "ok", Integer.class);

                    boolean result = res == 1 ? true : false;

                    if(!result) {
                        String msg = JsonUtil.opt(response, "msg", String.class);
                        // With an empty "msg" the failure goes through onError, and otherwise a
                        // toast is shown directly. Either way the user sees the same failure text,
                        // not the server's msg.
                        if(TextUtils.isEmpty(msg)) {
                            onError(tag,new HTTPException("操作失败"));
                        } else {
                            showToast("操作失败");
                        }
                    }else {
                        // Flipping only on a confirmed success keeps the icon and the next operate
                        // type in step with the server.
                        isCollected = !isCollected;
                        if (!isCollected) {
                            showToast("取消收藏");
                            mCollectImg.setImageResource(R.drawable.icon_travels_collect_normal);
                        } else {
                            showToast("收藏成功");
                            mCollectImg.setImageResource(R.drawable.icon_travels_collect_press);
                        }
                    }
                }catch (Exception e) {
                    // Any exception while reading the response shows the failure toast and leaves
                    // the collect state unchanged.
                    e.printStackTrace();
                    showToast("操作失败");
                }
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                showToast("操作失败");
                dismissProgressDialog();
            }
        });
    }

}
