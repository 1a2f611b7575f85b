/*
 * Prompt dialog with the transparent frame style, built by Builder. Builder stores a message and
 * up to two button texts with their listeners. create inflates the layout, sets the fixed title
 * "提示" and the message, and wires each button through setUpButton.
 */
package com.valleren.core.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valleren.R;

/**
 * 提示对话框，由Builder创建：一段消息，确定和取消两个按钮，点击按钮后回调并关闭对话框
 */
public class LXDialog extends Dialog {

	public LXDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveText, negativeText;
		private LXDialogInterface positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, LXDialogInterface listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, LXDialogInterface listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Uses the layout of LXDialog_Deprecated. A button whose text was never set is hidden.
		 */
		public LXDialog create() {
			LXDialog dialog = new LXDialog(context);
			View view = LayoutInflater.from(context).inflate(R.layout.lx_dialog_deprecated, null);
			dialog.setContentView(view);
			((TextView) view.findViewById(R.id.alertTitle)).setText("提示");
			((TextView) view.findViewById(R.id.message)).setText(message);
			// button1 takes the positive text and listener, and button2 the negative ones.
			setUpButton(dialog, (Button) view.findViewById(R.id.button1), positiveText, positiveListener);
			setUpButton(dialog, (Button) view.findViewById(R.id.button2), negativeText, negativeListener);
			return dialog;
		}

		private void setUpButton(final LXDialog dialog, Button button, String text, final LXDialogInterface listener) {
			// A null text means that button was never set, so it is removed from the layout with
			// GONE rather than shown empty.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener is allowed. The click then only dismisses the dialog.
					if (listener != null) {
						listener.onClick(dialog, v);
					}
					// The dialog is dismissed after the listener returns, so the listener still
					// sees it open.
					dialog.dismiss();
				}
			});
		}

		public interface LXDialogInterface {
			void onClick(DialogInterface dialog, View which);
		}
	}
}
