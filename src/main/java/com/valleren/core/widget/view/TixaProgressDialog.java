/*
 * Non-modal-looking loading dialog with the transparent frame style, showing a message whose
 * cancelability is set by the caller.
 */
package com.valleren.core.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.valleren.R;

/**
 * 加载中的进度对话框：转圈加提示文字
 */
public class TixaProgressDialog extends Dialog {

	private TextView messageView;

	/**
	 * A null or empty message shows the default R.string.wait.
	 */
	public TixaProgressDialog(Context context, String message, boolean cancelable) {
		super(context, R.style.transparentFrameWindowStyle);
		// The content view must be set before findViewById, and messageView must be found before
		// showMessage uses it.
		setContentView(R.layout.core_progress_dialog);
		messageView = (TextView) findViewById(R.id.core_progress_message);
		setCancelable(cancelable);
		showMessage(message);
	}

	public void showMessage(String message) {
		messageView.setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.wait) : message);
	}
}
