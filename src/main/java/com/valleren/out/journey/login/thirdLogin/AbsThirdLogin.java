/*
 * Shared base of the social logins: subclasses implement login() and report through the listener.
 * They use the save methods to store a token and a raw user-info JSON string in the third_login
 * preferences, under keys built from the type and openid, for example token_2_ followed by the
 * openid. The static readers build the same keys, so saving and reading must use the same openid
 * and type. getThirdPartyInfo maps each provider's own JSON field names onto thirdLogo, thirdName
 * and thirdGender.
 */
package com.valleren.out.journey.login.thirdLogin;

import android.content.Context;

import com.valleren.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 三方登录基类：login() 发起授权，结果通过 OnThirdLoginListener 回调；
 * 授权得到的 token 与用户信息按 openid 和类型（1 微博，2 QQ，11 微信）保存，登录时再读出
 */
public abstract class AbsThirdLogin {

	private static final String PREFS_NAME = "third_login";

	protected Context context;
	protected OnThirdLoginListener thirdLoginListener;

	public AbsThirdLogin(Context context, OnThirdLoginListener thirdLoginListener) {
		this.context = context;
		this.thirdLoginListener = thirdLoginListener;
	}

	public abstract void login();

	public abstract void onDestory();

	public void saveOauthToken(String openid, String token, int type) {
		SharedPreferencesUtils.put(context, PREFS_NAME, "token_" + type + "_" + openid, token);
	}

	public void saveOnCompleteString(String openid, String userInfo, int type) {
		SharedPreferencesUtils.put(context, PREFS_NAME, "info_" + type + "_" + openid, userInfo);
	}

	public static String getThirdPartyOauthToken(Context context, String openid, int type) {
		return SharedPreferencesUtils.getString(context, PREFS_NAME, "token_" + type + "_" + openid);
	}

	/**
	 * 读出保存的用户信息：thirdLogo 头像，thirdName 昵称，thirdGender 性别（"男"/"女"）
	 */
	public static HashMap<String, String> getThirdPartyInfo(Context context, String openid, int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject info;
		try {
			// Stored text that does not parse as JSON gives an empty map.
			info = new JSONObject(SharedPreferencesUtils.getString(context, PREFS_NAME, "info_" + type + "_" + openid));
		} catch (JSONException e) {
			return map;
		}
		// Any type other than 1 or 2 falls to the last branch, which reads WeChat-style fields.
		if (type == 2) {
			map.put("thirdLogo", info.optString("figureurl_qq_2"));
			map.put("thirdName", info.optString("nickname"));
			map.put("thirdGender", info.optString("gender"));
		} else if (type == 1) {
			map.put("thirdLogo", info.optString("avatar_large"));
			map.put("thirdName", info.optString("screen_name"));
			// Only "f" maps to 女; any other gender value, including a missing one, gives 男.
			map.put("thirdGender", "f".equals(info.optString("gender")) ? "女" : "男");
		} else {
			map.put("thirdLogo", info.optString("headimgurl"));
			map.put("thirdName", info.optString("nickname"));
			// A sex of 2 gives 女; any other value, including a missing one read as 0, gives 男.
			map.put("thirdGender", info.optInt("sex") == 2 ? "女" : "男");
		}
		return map;
	}

	public static String getAccountType(int type) {
		switch (type) {
			case 1:
				return "sina";
			case 2:
				return "qq";
			case 11:
				return "weixin";
			default:
				// Unknown types give an empty string.
				return "";
		}
	}

	public interface OnThirdLoginListener {
		void onThirdLoginCompelete(String openId, int oauthType);

		void onThirdLoginError(int oauthType);
	}
}
