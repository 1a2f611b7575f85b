/*
 * Shows one news article by loading a server page in a web view, using the id passed in the bundle
 * under ID.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.ProgressWebView;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.InterfaceURL;

public class InfoDetailsActivity extends AbsBaseFragmentActivity {
    public static final String ID = "ID";

    private Topbar mTopbar;
    private ProgressWebView mWebView;

    private long mId;


    @Override
    protected int getInflateLayout() {
        return R.layout.activity_info_details;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (bundle != null) {
            // getLong gives 0 if the key is absent; mId also stays 0 when no bundle arrives.
            mId = bundle.getLong(ID);
        }
    }

    @Override
    protected void setUpView(View resultView) {
        mTopbar = (Topbar) resultView.findViewById(R.id.topbar);
        mWebView = (ProgressWebView) resultView.findViewById(R.id.webView);
        mTopbar.showConfig("资讯详情", true, false, false);
        WebSettings webSettings = mWebView.getSettings();
        // Lets the loaded page run scripts and open windows from script.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The article id is appended as a query parameter, e.g. id 42 loads INFORMATION_DATA +
        // "?id=42".
        mWebView.loadUrl(InterfaceURL.INFORMATION_DATA + "?id=" + mId);
    }
}
