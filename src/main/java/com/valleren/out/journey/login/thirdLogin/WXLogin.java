/*
 * Performs WeChat login synchronously inside login(). On success it stores the token and user info
 * under type 11 before calling the listener, so getThirdPartyInfo can read them during the
 * callback. On failure it calls only onThirdLoginError(11).
 */
package com.valleren.out.journey.login.thirdLogin;

import android.content.Context;

import signin.ThirdPartySdk;

/**
 * 微信登录：向微信 SDK 申请授权，保存 token 与用户信息后回调
 */
public class WXLogin extends AbsThirdLogin {

	public WXLogin(Context context, OnThirdLoginListener thirdLoginListener) {
		super(context, thirdLoginListener);
	}

	@Override
	public void login() {
		String[] auth = ThirdPartySdk.authorize(ThirdPartySdk.WECHAT);
		if (auth != null) {
			// auth[0] is used as the openid and auth[1] as the token, the same order QQCallBackAct
			// reads.
			saveOauthToken(auth[0], auth[1], 11);
			saveOnCompleteString(auth[0], ThirdPartySdk.userInfo(ThirdPartySdk.WECHAT), 11);
			thirdLoginListener.onThirdLoginCompelete(auth[0], 11);
		} else {
			thirdLoginListener.onThirdLoginError(11);
		}
	}

	@Override
	public void onDestory() {
	}
}
