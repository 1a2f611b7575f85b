/*
 * WebView that lays a 3dp horizontal progress bar across its top and opens followed links inside
 * itself. The chrome client keeps the bar in step with the load progress.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valleren.util.PixelUtil;

/**
 * 顶部带加载进度条的WebView，页面在本控件内打开
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView's LayoutParams take an x and y, here 0 and 0, which pins the bar to the top-left
		// of the content.
		progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				PixelUtil.dp2px(context, 3), 0, 0));
		addView(progressBar);
		// A plain WebViewClient makes links load in this view instead of being handed to another
		// app.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides once the page has fully loaded.
				progressBar.setProgress(newProgress);
				// Progress runs from 0 to 100. A later load reporting less than 100 makes the bar
				// visible again.
				progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
