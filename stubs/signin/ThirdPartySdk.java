package signin;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the QQ (Tencent open SDK), Weibo and WeChat SDKs: outside sign-in and share services,
 * not rebuilt. It answers as those SDKs do for the person signed in to the service's app on this
 * device ({@link #account}): authorising gives that person's openid for the service and a fresh
 * access token, the user-info call gives the profile in the service's own field names, and a share
 * is taken in and kept in {@link #shared}. With nobody signed in (account null) both fail.
 * Used by the project's QQCallBackAct, WBAuthActivity, WXLogin, WXShare, QQAndrQQZoneShare and
 * WBShareActivity; the login itself is done by the app's server (account/oauthLogin).
 */
public final class ThirdPartySdk {
	public static final int WEIBO = 1;
	public static final int QQ = 2;
	public static final int WECHAT = 11;

	/** The person signed in to the QQ, Weibo and WeChat apps of the device. */
	public static class Account {
		public final String uid;
		public final String nickname;
		public final String avatarUrl;
		public final boolean female;

		public Account(String uid, String nickname, String avatarUrl, boolean female) {
			this.uid = uid;
			this.nickname = nickname;
			this.avatarUrl = avatarUrl;
			this.female = female;
		}
	}

	public static Account account = new Account("10001", "旅行者", "", false);

	/** Every share taken in, oldest first: platform, title, text, url, imageUrl. */
	public static final List<Bundle> shared = new ArrayList<Bundle>();

	private ThirdPartySdk() {
	}

	/** Authorises this app: {openid, access token}, or null when nobody is signed in. */
	public static String[] authorize(int service) {
		if (account == null) {
			return null;
		}
		return new String[] { openId(service), UUID.randomUUID().toString().replace("-", "") };
	}

	/** The service's openid of the signed-in person: stable for one person and service. */
	private static String openId(int service) {
		return UUID.nameUUIDFromBytes((service + ":" + account.uid).getBytes()).toString().replace("-", "").toUpperCase();
	}

	/** The user-info JSON the service returns for the signed-in person. */
	public static String userInfo(int service) {
		JSONObject info = new JSONObject();
		try {
			if (service == QQ) {
				info.put("nickname", account.nickname).put("figureurl_qq_2", account.avatarUrl).put("gender", account.female ? "女" : "男");
			} else if (service == WEIBO) {
				info.put("idstr", openId(service)).put("screen_name", account.nickname).put("avatar_large", account.avatarUrl).put("gender", account.female ? "f" : "m");
			} else {
				info.put("openid", openId(service)).put("nickname", account.nickname).put("headimgurl", account.avatarUrl).put("sex", account.female ? 2 : 1);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return info.toString();
	}

	/** Shares to a platform ("Wechat", "WechatMoments", "QQ", "QZone", "Sinaweibo"); false when nobody is signed in. */
	public static boolean share(String platform, String title, String text, String url, String imageUrl) {
		if (account == null) {
			return false;
		}
		Bundle message = new Bundle();
		message.putString("platform", platform);
		message.putString("title", title);
		message.putString("text", text);
		message.putString("url", url);
		message.putString("imageUrl", imageUrl);
		shared.add(message);
		return true;
	}
}
