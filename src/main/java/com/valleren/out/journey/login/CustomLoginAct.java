/*
 * Provides a login screen template. setUpView binds the layout's edit boxes, top bars and continue
 * button and lets the subclass style them through initStyle. It then wires the button to validate
 * with verificationText, show progress and call sendRequestToServer. The response closes the
 * dialog either way, handing the body to dealNetResult on success or showing a network error on
 * failure.
 */
package com.valleren.out.journey.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;

public abstract class CustomLoginAct extends AbsBaseFragmentActivity {

	public LoginEditLayout cvEditLayout_1;
	public LoginEditLayout cvEditLayout_2;
	public Topbar topbar;
	private Button btngoon;
	public LoginTopbar cv_topbar;
	public View rootView;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.cus_act_login;
	}

	@Override
	protected void getBundle(Bundle budle) {

	}

	@Override
	protected void setUpView(View rootView) {
		this.rootView = rootView;
		btngoon = (Button) $(R.id.btn_goon);
		cvEditLayout_1 = (LoginEditLayout) $(R.id.cvEditLayout_1);
		cvEditLayout_2 = (LoginEditLayout) $(R.id.cvEditLayout_2);
		topbar = (Topbar) $(R.id.topbar);
		cv_topbar = (LoginTopbar) $(R.id.cv_topbar);
		// initStyle runs only after every view field is assigned, so a subclass can use them
		// there.
		initStyle();
		btngoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing is sent when verificationText returns false; any feedback for that case
				// comes from the subclass.
				if (verificationText()) {
					showProgressDialog();
					sendRequestToServer(new HttpResponseListener() {
						@Override
						public void onError(Object id, HTTPException e) {
							dismissProgressDialog();
							LoggerUtil.showNetError(context);
						}

						@Override
						public void onComplete(Object id, String result) {
							// Unlike BaseSmsAuthCodeAct, the dialog is dismissed here before
							// dealNetResult, so subclasses need not close it.
							dismissProgressDialog();
							dealNetResult(result);
						}
					});
				}
			}
		});
	}

	/**
	 * 初始化界面
	 */
	public abstract void initStyle();

	/**
	 * 验证数据的正确性
	 */
	public abstract boolean verificationText();

	/**
	 * 向服务器请求登录
	 */
	public abstract void sendRequestToServer(HttpResponseListener httpListener);

	/**
	 * 处理网络返回的结果
	 */
	public abstract void dealNetResult(String result);

	@Override
	protected void requestDataFromServer(boolean update) {

	}

}
