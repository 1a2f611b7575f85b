/*
 * Starts QQCallBackAct with type 2 and ACTION as its response tag, then waits on EventBus for an
 * Intent carrying that action. From it, the openid, access token and user data are saved and the
 * listener is told of success or failure with code 2. The constructor registers for events, so
 * onDestory must be called to unregister.
 */
package com.valleren.out.journey.login.thirdLogin;

import android.content.Context;
import android.content.Intent;

import com.valleren.util.StrUtil;

import de.greenrobot.event.EventBus;

public class QQLogin extends AbsThirdLogin
{
	public final static String ACTION = "com.valleren.plugin.login.thirdLogin_QQLogin";

	public QQLogin(Context context, OnThirdLoginListener thirdLoginListener)
	{
		super(context, thirdLoginListener);
		init();
	}

	private void init()
	{
		// The check keeps a second init on the same object from registering it twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public void login()
	{
		Intent it = new Intent(context, QQCallBackAct.class);
		it.putExtra("com.valleren.plugin.activity.QQCallBackAct_ACT_TYPE", 2);
		it.putExtra("com.valleren.plugin.activity.QQCallBackAct_RESPONSE_TYPE", ACTION);
		context.startActivity(it);
	}

	public void onEvent(Intent it)
	{
		if (it != null)
		{
			// Intents with another action are ignored, with no error sent to the listener.
			if (ACTION.equals(it.getAction()))
			{
				String openid = it.getStringExtra("com.valleren.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID");
				String userInfo = it.getStringExtra("com.valleren.plugin.activity.QQCallBackAct_RESPONSE_DATA");
				String accessToken = it.getStringExtra("com.valleren.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN");
				// Only openid and user data must be non-empty; an empty access token is still
				// saved.
				if (StrUtil.isNotEmpty(openid) && StrUtil.isNotEmpty(userInfo))
				{
					saveOauthToken(openid, accessToken, 2);
					saveOnCompleteString(openid, userInfo, 2);
					thirdLoginListener.onThirdLoginCompelete(openid, 2);
				}
				else
					thirdLoginListener.onThirdLoginError(2);
			}
		}
		else
			thirdLoginListener.onThirdLoginError(2);
	}

	@Override
	public void onDestory()
	{
		EventBus.getDefault().unregister(this);

	}

}
