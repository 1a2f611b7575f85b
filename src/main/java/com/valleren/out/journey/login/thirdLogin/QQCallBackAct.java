/*
 * Runs the QQ authorization when asked and reports the outcome through EventBus. The caller
 * supplies the response action in the intent and listens for it on EventBus. The activity shows no
 * UI and finishes right after posting.
 */
package com.valleren.out.journey.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;
import signin.ThirdPartySdk;

/**
 * QQ SDK 的回调页：ACT_TYPE 为 2 时向 QQ 申请登录授权，把 openid、token 和用户信息
 * 以 RESPONSE_TYPE 指定的 action 通过 EventBus 发出（失败时不带数据），然后关闭
 */
public class QQCallBackAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The response is posted whether or not authorization ran or succeeded, so a listener for
		// this action always hears back exactly once.
		Intent response = new Intent(intent.getStringExtra("com.valleren.plugin.activity.QQCallBackAct_RESPONSE_TYPE"));
		// With any other ACT_TYPE, nothing is requested and the response carries no extras.
		if (intent.getIntExtra("com.valleren.plugin.activity.QQCallBackAct_ACT_TYPE", 0) == 2) {
			String[] auth = ThirdPartySdk.authorize(ThirdPartySdk.QQ);
			if (auth != null) {
				response.putExtra("com.valleren.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID", auth[0]);
				response.putExtra("com.valleren.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN", auth[1]);
				// User info is fetched only after a successful authorization.
				response.putExtra("com.valleren.plugin.activity.QQCallBackAct_RESPONSE_DATA", ThirdPartySdk.userInfo(ThirdPartySdk.QQ));
			}
		}
		EventBus.getDefault().post(response);
		finish();
	}
}
