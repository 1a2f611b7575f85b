/*
 * Launches WBAuthActivity tagged with ACTION and handles the matching Intent from EventBus. The
 * openid and user data are saved under code 1 and the listener is notified; unlike QQLogin, no
 * access token is read or stored. Registration in the constructor must be undone through
 * onDestory.
 */
package com.valleren.out.journey.login.thirdLogin;

import android.content.Context;
import android.content.Intent;

import com.valleren.util.StrUtil;

import de.greenrobot.event.EventBus;

public class SinaLogin extends AbsThirdLogin
{
	public static final String ACTION = "com.valleren.plugin.login.thirdLogin_SinaLogin";

	public SinaLogin(Context context, OnThirdLoginListener thirdLoginListener)
	{
		super(context, thirdLoginListener);
		// The check keeps the object from being registered twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public void login()
	{
		Intent intent = new Intent(context, WBAuthActivity.class);
		intent.putExtra("com.valleren.plugin.activity.WBAuthActivity_RESPONSE_TYPE", SinaLogin.ACTION);
		context.startActivity(intent);
	}

	public void onEvent(Intent it)
	{
		if (it != null)
		{
			// Intents with any other action fall through silently, so other logins' events cause
			// no error here.
			if (ACTION.equals(it.getAction()))
			{
				String openid = it.getStringExtra("com.valleren.plugin.activity.WBAuthActivity_RESPONSE_openid");
				String userInfo = it.getStringExtra("com.valleren.plugin.activity.WBAuthActivity_RESPONSE_DATA");
				// Both values must be non-empty, or the listener gets an error with code 1.
				if (StrUtil.isNotEmpty(openid) && StrUtil.isNotEmpty(userInfo))
				{
					saveOnCompleteString(openid, userInfo, 1);
					thirdLoginListener.onThirdLoginCompelete(openid, 1);
				}
				else
					thirdLoginListener.onThirdLoginError(1);
			}
		}
		else
			thirdLoginListener.onThirdLoginError(1);
	}

	@Override
	public void onDestory()
	{
		EventBus.getDefault().unregister(this);

	}

}
