/*
 * Runs the second step of password recovery: it takes the phone number and SMS code that FindPwd1
 * passed as Intent extras and lets the user set a new password. It fills in the CustomLoginAct
 * hooks: initStyle sets up two password fields and a back arrow, verificationText checks the
 * input, sendRequestToServer posts phone, code and trimmed new password through
 * LoginHandler.findPassword, and dealNetResult reads the reply. When "ok" is true it shows a
 * success text and closes the screen.
 */
package com.valleren.out.journey.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valleren.core.http.HttpResponseListener;
import com.valleren.out.journey.R;
import com.valleren.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd2 extends CustomLoginAct {

	private String title = "找回密码";
	private String phoneStr;
	private String safeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		phoneStr = getIntent().getStringExtra("phoneStr");
		safeCode = getIntent().getStringExtra("safeCode");
		// This replaces the default title with the extra; getStringExtra returns null when the
		// Intent has no "title" extra.
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void initStyle() {

		cvEditLayout_1.setIcon(R.color.transparent);
		cvEditLayout_2.setIcon(R.color.transparent);
		cvEditLayout_1.setEditTextHint("请输入新密码");
		cvEditLayout_2.setEditTextHint("确认新密码");

		cvEditLayout_1.setPasswordStyle();
		cvEditLayout_2.setPasswordStyle();
		cv_topbar.getRightText().setVisibility(View.INVISIBLE);
		cv_topbar.getLeftImg().setImageResource(R.drawable.login_back);
		cv_topbar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void sendRequestToServer(HttpResponseListener httpResponseListener) {
		String newPwd = cvEditLayout_1.getEditText().getText().toString().trim();
		// The picture code is passed as null here; the SMS code saved from FindPwd1 goes in its
		// place.
		LoginHandler.findPassword(phoneStr, null, safeCode, newPwd, httpResponseListener);
	}

	@Override
	public void dealNetResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			boolean status = json.optBoolean("ok");
			String msg = json.optString("msg");
			if (status) {
				com.valleren.core.log.LoggerUtil.show(context, getString(R.string.find_pwd_success));
				finish();
			} else {
				com.valleren.core.log.LoggerUtil.show(context, getString(R.string.update_pwd_fail));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			com.valleren.core.log.LoggerUtil.show(context, getString(R.string.update_pwd_fail));
		}
	}

	@Override
	public boolean verificationText() {
		boolean result = true;
		String strNewPwd = this.cvEditLayout_1.getEditText().getText().toString().trim();
		String strAgainPwd = this.cvEditLayout_2.getEditText().getText().toString().trim();
		if (StrUtil.isEmpty(strNewPwd)) {
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
			result = false;
		} else if (!LoginHandler.verifyPassword(strNewPwd)) {
			Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
			result = false;
		} else if (StrUtil.isEmpty(strAgainPwd)) {
			Toast.makeText(context, "请再输人一次密码", Toast.LENGTH_SHORT).show();
			result = false;
		} else if (!strNewPwd.equals(strAgainPwd)) {
			Toast.makeText(context, "两次输入的密码不一样请重新输入！", Toast.LENGTH_SHORT).show();
			result = false;
			this.cvEditLayout_1.getEditText().setText("");
			this.cvEditLayout_2.getEditText().setText("");
		}
		return result;
	}

}
