/*
 * Clickable text span that, when tapped, first runs an optional callback and then starts an
 * optional Intent through the stored Context. Its text is drawn without underline, in either a
 * given color resource or a default one.
 */
package com.valleren.core.widget.normal;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valleren.R;

public class IntentSpan extends ClickableSpan {
	private int colorRes = -1;
	private Context context;
	private Intent mIntent;
	private OnClickLisenter lisenter;// 点击回调监听

	public IntentSpan(Context c, Intent intent) {
		this.context = c;
		mIntent = intent;
	}

	public IntentSpan(Context c, OnClickLisenter lisenter) {
		this.lisenter = lisenter;
		this.context = c;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public OnClickLisenter getLisenter() {
		return lisenter;
	}

	public void setLisenter(OnClickLisenter lisenter) {
		this.lisenter = lisenter;
	}

	/**
	 * A colorRes of zero or below, including the initial -1, falls back to
	 * R.color.text_name_color; any positive value is used as a color resource id.
	 */
	public void updateDrawState(TextPaint ds) {
		if (colorRes <= 0) {
			ds.setColor(context.getResources().getColor(R.color.text_name_color));
		} else {
			ds.setColor(context.getResources().getColor(colorRes));
		}
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		if (lisenter != null) {
			lisenter.onClick();
		}
		if (mIntent != null) {
			context.startActivity(mIntent);
		}
	}

	public void setColorRes(int color) {
		this.colorRes = color;
	}

	public interface OnClickLisenter {
		public void onClick();
	}
}
