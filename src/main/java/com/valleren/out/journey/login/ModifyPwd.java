/*
 * Lets a logged-in user change the password using three fields: old, new and confirmation. The top
 * bar's third button triggers `verificationText`, which checks the input and then posts
 * `LoginHandler.changePassword` with the current account id. A progress dialog covers the request.
 * Success closes the screen; any other outcome shows a toast.
 */
package com.valleren.out.journey.login;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.util.StrUtil;

import org.json.JSONObject;

public class ModifyPwd extends AbsBaseFragmentActivity {

	public Topbar topbar;
	public EditText et_1, et_2, et_3;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_modify_pwd;
	}
	@Override
	protected void setUpView(View view) {
		topbar = (Topbar) $(R.id.topbar);
		et_1 = (EditText) $(R.id.et_1);
		et_2 = (EditText) $(R.id.et_2);
		et_3 = (EditText) $(R.id.et_3);
		topbar.setTitle("修改密码");
		topbar.showButtonText("","","保存");
		topbar.showButtonImage(0,0,0);
		topbar.setmListener(new Topbar.TopBarListener() {
			@Override
			public void onButton1Click(View v) {
				finish();
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton3Click(View v) {
				verificationText();
			}
		});

	}
	/**
	 * Inputs are trimmed first, so " abc123 " is checked as "abc123". Checks stop at the first
	 * failure. For example, old "abc123" with new "abc12" fails the format rule before the
	 * confirmation is looked at.
	 */
	public void verificationText() {

		String strOldPwd = et_1.getText().toString().trim();
		String strNewPwd = et_2.getText().toString().trim();
		String strAgainPwd = et_3.getText().toString().trim();
		if (StrUtil.isEmpty(strOldPwd)) {
			Toast.makeText(context, "请输入原密码", Toast.LENGTH_SHORT).show();
		} else if (StrUtil.isEmpty(strNewPwd)) {
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!LoginHandler.verifyPassword(strNewPwd)) {
			Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
		} else if (StrUtil.isEmpty(strAgainPwd)) {
			Toast.makeText(context, "请再输人一次密码", Toast.LENGTH_SHORT).show();
		} else if (!strNewPwd.equals(strAgainPwd)) {
			Toast.makeText(context, "两次输入的密码不一样请重新输入！", Toast.LENGTH_SHORT).show();
			et_2.setText("");
			et_3.setText("");
		} else {
			showProgressDialog();
			// The account id is read from the `Application` at the moment of sending.
			LoginHandler.changePassword(strOldPwd, strNewPwd, Application.getInstance().getAccountId(), new IHttpResponseListener() {
				public void onError(Object tag, HTTPException e) {
					dismissProgressDialog();
					showToast("网络异常");
				}
				// The dialog is dismissed on both the error and complete paths before the response
				// is handled.
				public void onComplete(Object tag, String response) {
					dismissProgressDialog();
					try {
						JSONObject json = new JSONObject(response);
						json.optLong("code");
						int status = json.optInt("ok");
						String msg = json.optString("msg");
						// Only "ok" equal to 1 is success. A missing field reads as 0, so the
						// server's "msg" is shown, and that is empty if it is absent too. An
						// unparseable body shows the same network-error toast as `onError`.
						if (status == 1) {
							showToast("修改成功");
							finish();
						} else {
							showToast(msg);
						}
					} catch (Exception e) {
						showToast("网络异常");
					}
				}
			});
		}
	}
}
