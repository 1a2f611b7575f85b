/*
 * Maps a login type code to its AbsThirdLogin subclass: 1 for Sina, 2 for QQ and 11 for WeChat,
 * the same codes AbsThirdLogin uses in its storage keys. Callers must handle null for any other
 * code.
 */
package com.valleren.out.journey.login.thirdLogin;

import android.content.Context;

public class ThirdLoginFactory {

	/**
	 * type：1 微博，2 QQ，11 微信；其它类型返回 null
	 */
	public static AbsThirdLogin createThirdLogin(Context context, int type, AbsThirdLogin.OnThirdLoginListener thirdLoginListener) {
		switch (type) {
			case 1:
				return new SinaLogin(context, thirdLoginListener);
			case 2:
				return new QQLogin(context, thirdLoginListener);
			case 11:
				return new WXLogin(context, thirdLoginListener);
			default:
				return null;
		}
	}
}
