/*
 * Runs the Weibo authorization as soon as it is created, posts the result on EventBus under the
 * caller's action, and closes. Unlike QQCallBackAct, it has no act-type check and puts no token in
 * the response.
 */
package com.valleren.out.journey.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;
import signin.ThirdPartySdk;

/**
 * 微博授权页：向微博申请授权，把 openid（uid）和用户信息以 RESPONSE_TYPE 指定的 action
 * 通过 EventBus 发出（失败时不带数据），然后关闭
 */
public class WBAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent response = new Intent(getIntent().getStringExtra("com.valleren.plugin.activity.WBAuthActivity_RESPONSE_TYPE"));
		// When auth is null, the response is still posted, carrying only its action.
		String[] auth = ThirdPartySdk.authorize(ThirdPartySdk.WEIBO);
		if (auth != null) {
			response.putExtra("com.valleren.plugin.activity.WBAuthActivity_RESPONSE_openid", auth[0]);
			response.putExtra("com.valleren.plugin.activity.WBAuthActivity_RESPONSE_DATA", ThirdPartySdk.userInfo(ThirdPartySdk.WEIBO));
		}
		EventBus.getDefault().post(response);
		finish();
	}
}
