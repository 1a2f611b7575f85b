/*
 * Static helpers for the login, registration, password and logout flows. Each network call builds
 * `HttpParameters`, posts them to a fixed endpoint under `Constants.webDomain` through
 * `HttpUtil.doPost`, and leaves the response to the caller's listener. The local session is stored
 * by `loginDB` in the `Application` singleton and torn down by `logout`, which also notifies other
 * components. Navigation helpers close tracked activities before opening the login dialog or the
 * main screen. Two regex checks validate passwords and phone numbers before requests are sent.
 */
package com.valleren.out.journey.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.valleren.core.config.Constants;
import com.valleren.core.config.UriConfig;
import com.valleren.core.controller.TixaActivityManager;
import com.valleren.core.http.HttpParameters;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.http.HttpUtil;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.model.AccountInfo;
import com.valleren.core.widget.application.Application;
import com.valleren.util.AndroidSysUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.TXUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 登录的handler
 * 
 */
public class LoginHandler {

	public static final String TAG = "login";

	/**
	 * Endpoints are built once at class initialisation from `Constants.webDomain`.
	 */
	public static final String URL_LOGIN				 = Constants.webDomain + "memberAPI/getMemberLogin";
	public static final String IMAGE_CODE				 = Constants.webDomain + "codeAPI/code";
	public static final String OAUTHLOGURL				 = Constants.webDomain + "account/oauthLogin";
	public static final String CHANGEPASSWORDURL		 = Constants.webDomain + "memberAPI/updatePassword";
	public static final String LOGOUT_URL				 = Constants.webDomain + "account/logout";
	//旅行注册
	private static final String regMobileURL = Constants.webDomain + "memberAPI/getMemberRegister";
	//旅行验证码及找回密码的地址
	private static final String sendRegisterSafeCodeURL = Constants.webDomain + "codeAPI/mobileCode";
	private static final String findRegisterSafeCodeURL = Constants.webDomain + "codeAPI/findMobileCode";
	private static final String findPasswordURL = Constants.webDomain + "memberAPI/updatePasswordByMobile";
	/**
	 * 登录
	 * 
	 * @param userName
	 *            ,用户名
	 * @param passWord
	 *            ,密码
	 * @param iHttpResponseListener
	 *            ,请求回调
	 */
	public static void login(String userName, String passWord, final IHttpResponseListener iHttpResponseListener) {
		// The empty auth code makes `getLoginHttpParameters` omit "rcode" from the request.
		login(userName, passWord, "", iHttpResponseListener);
	}

	/**
	 * @param userName
	 * @param passWord
	 * @param authCode
	 * @param requestListener
	 */
	public static void login(String userName, String passWord, String authCode, final IHttpResponseListener requestListener) {
		HttpParameters params = getLoginHttpParameters(userName, passWord, authCode);
		HttpUtil.doPost(URL_LOGIN, params, requestListener);
	}

	@NonNull
	private static HttpParameters getLoginHttpParameters(String userName, String passWord, String authCode) {
		HttpParameters params = new HttpParameters();
		params.append("username", userName);
		try {
			params.append("password", passWord);
		} catch (Exception e) {
			e.printStackTrace();
			params.append("password", passWord);
		}
		// A null or empty code is not sent; any non-empty code goes out as "rcode".
		if (authCode != null && authCode.length() > 0) {
			params.append("rcode", authCode);
		}
		return params;
	}

	/**
	 * Replaces the session account with one built from the server JSON and the entered
	 * credentials, and always returns 1.
	 */
	public static int loginDB(Context context, String username, String password, JSONObject json) {

		AccountInfo ai = new AccountInfo(context, username, password, json);
		Application.getInstance().setAccountInfo(ai);
		return 1;
	}

	public static void authLogin(String oauthId, int oauthType, String oauthToken, String accountType, String thirdLogo, String thirdName, int thirdGender, final IHttpResponseListener requestListener) {
		HttpParameters params = new HttpParameters();
		params.append("oauthId", oauthId);
		params.append("oauthType", oauthType);
		params.append("oauthToken", oauthToken);
		params.append("accountType", accountType);
		// Device id and model come from the `Application` instance, not from a caller-supplied
		// context.
		params.append("mobileId", AndroidSysUtil.getMobileId(Application.getInstance()));
		params.append("deviceName", AndroidSysUtil.getMobileModel(Application.getInstance()));
		params.append("channelId", "N1001");
		params.append("batchId", "B1001");
		// 第三方用户信息
		params.append("name", thirdName);
		params.append("logo", thirdLogo);
		params.append("gender", thirdGender);
		HttpUtil.doPost(OAUTHLOGURL, params, requestListener);
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @param id
	 *            每个人的唯一账号
	 */
	public static void changePassword(String oldPassword, String newPassword, long id, final IHttpResponseListener requestListener) {
		HttpParameters params = new HttpParameters();
		params.append("oldPassword", oldPassword);
		params.append("newPassword", newPassword);
		params.append("id", id);
		HttpUtil.doPost(CHANGEPASSWORDURL, params, requestListener);
	}

	public static void logoutFromNet(long accountId, final IHttpResponseListener requestListener) {
		// For a non-positive id nothing is posted, so the listener is never called back.
		if (accountId <= 0) {
			LoggerUtil.e(LoginHandler.TAG, "logoutFromNet args invalid!!!");
		} else {
			HttpParameters params = new HttpParameters();
			params.append("accountId", accountId);
			params.append("mobileId", AndroidSysUtil.getMobileId(Application.getInstance()));
			HttpUtil.doPost(LOGOUT_URL, params, requestListener);
		}
	}


	/** 退出：清除通知和账号信息，发送退出广播，清除图片缓存 **/
	public static void logout(Context context) {
		// When no one is logged in, this only logs and none of the teardown steps run.
		if (!Application.getInstance().isLogin()) {
			LoggerUtil.e(LoginHandler.TAG, "LoginHandler logOut is already logout return!!!");
		} else {
			// The steps run in order: cancel notifications, clear the account, broadcast, post the
			// event, then clear the disk and memory image caches. An exception at any step skips
			// the rest and is only logged.
			try {
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancelAll();
				Application.getInstance().clearAccountInfo();
				TXUtil.sendLXBroadCasts(context, new Intent("com.valleren.action.finish.main.act"),
										new Intent("com.valleren.action.logout.success"));
				// The same action is also posted as an `Intent` object on the default `EventBus`,
				// for in-process subscribers rather than broadcast receivers.
				EventBus.getDefault().post(new Intent("com.valleren.action.logout.success"));
				GlideImgManager.getInstance().clearDiskCache(context);
				GlideImgManager.getInstance().clearMemoryCache(context);
			} catch (Exception e) {
				LoggerUtil.e(TAG, e.getMessage());
			}
		}
	}

	public static void goLoginAct(Context context, String errorMsg) {
		if (context == null) {
			LoggerUtil.e(LoginHandler.TAG, "goLoginActAndShowErroMsg context is null!!!");
		}
		else {
			// All tracked activities are closed first. `FLAG_ACTIVITY_NEW_TASK` lets the login
			// dialog start from a non-Activity context.
			TixaActivityManager.getInstance().exit();
			Intent intent = new Intent();
			intent.setClass(context, LoginDlg.class);
			intent.putExtra("msg", errorMsg);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	public static void goLoginAct(Context context) {
		goLoginAct(context, "");
	}


	// 6-18位英文、数字或部分符号，区分大小写
	public static boolean verifyPassword(String password) {
		// Needs a non-null string of 6 to 18 letters, digits or @!#$%^&*.~ characters. For
		// example, "abc123" passes, "abc12" is too short, and "abc 123" fails on the space.
		String regex = "^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,18}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	public static boolean verifyPhone(String phone){
		// Needs exactly 11 digits, where the first is 1 and the second is 3, 4, 5, 7 or 8.
		// "13812345678" matches; "12812345678" fails on the 2.
		String regex = "^[1][34578][0-9]{9}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	public static void enterMainAct(Context context) {
		enterMainAct(context, null);
	}

	public static void enterMainAct(Context context, Intent incomingIntent) {
		if (context == null) {
			Log.e("lx", "enterMainAct context is null !!!");
		} else {
			TixaActivityManager.getInstance().exit();
			// The last dot-separated part of the package name picks the main action; for
			// "a.b.journey" that is "journey". The fallback text on lookup failure has no dot, so
			// it is used whole.
			String[] strArry = getAppPackageName(context).split("[.]");
			String s = strArry[strArry.length - 1];
			try {
				String urlStr = UriConfig.getAction(s, "main");
				Intent intent = new Intent("com.valleren.action.view");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Uri uri = Uri.parse(urlStr);
				intent.setData(uri);
				// Extras from the launching intent are copied through, so data given to the splash
				// screen reaches the main screen.
				if (incomingIntent != null && incomingIntent.getExtras() != null) {
					intent.putExtras(incomingIntent.getExtras());
				}
				// The login-success event is posted before `startActivity`. If the start throws,
				// the event has already gone out and the exception is only printed.
				EventBus.getDefault().post(new Intent("com.valleren.action.login.success"));
				context.startActivity(intent);
			} catch (Exception ep) {
				ep.printStackTrace();
			}
		}
	}

	//获取当前应用的包名
	public static String getAppPackageName(Context context) {
		String packageName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			packageName = "获取包名失败";
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Unlike `goLoginAct`, this sets no flags and closes no activities, so the login dialog opens
	 * on top of the current stack.
	 */
	public static void startToLogin(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginDlg.class);
		context.startActivity(intent);
	}

	public static void startToReg(Context context){
		Intent i = new Intent(context,Reg1.class);
		context.startActivity(i);
	}


	/*旅行注册*/
	public static void regMobileSafety(String mobile, String password, String codeImage, String codeSMS, final HttpResponseListener requestListener) {
		HttpParameters params = new HttpParameters();
		params.append("username", mobile);
		params.append("password", password);
		// Unlike login, "rcode" is appended here even when it is empty.
		params.append("rcode", codeImage);
		params.append("imei", AndroidSysUtil.getMobileId(Application.getInstance()));
		params.append("mobileCode", codeSMS);
		HttpUtil.doPost(regMobileURL, params, requestListener);
	}

	/*旅行注册*/
	public static void checkMobileReg(String mobile, final IHttpResponseListener requestListener) {
		HttpParameters params = new HttpParameters();
		params.append("mobile", mobile);
		// Sends only the mobile number to the registration SMS-code endpoint.
		HttpUtil.doPost(sendRegisterSafeCodeURL, params, requestListener);
	}
	/*旅行找回*/
	public static void findMobileReg(String userName, final IHttpResponseListener requestListener) {
		HttpParameters params = new HttpParameters();
		params.append("userName", userName);
		HttpUtil.doPost(findRegisterSafeCodeURL, params, requestListener);
	}

	/**
	 * 通过手机验证码找回密码
	 * @param userName
	 * @param rcode
	 * @param mobileCode
	 * @param requestListener
	 */
	public static void findPassword(String userName, String rcode, String mobileCode, final IHttpResponseListener requestListener){
		// Both `findPassword` overloads post to the same endpoint; this one sends no new password.
		HttpParameters params = new HttpParameters();
		params.append("userName", userName);
		params.append("rcode", rcode);
		params.append("imei", AndroidSysUtil.getMobileId(Application.getInstance()));
		params.append("mobileCode", mobileCode);
		HttpUtil.doPost(findPasswordURL, params, requestListener);
	}

	/**
	 * 找回密码第二步：凭短信验证码设置新密码（图片验证码已在第一步校验，可为空）
	 */
	public static void findPassword(String userName, String rcode, String mobileCode, String password, final IHttpResponseListener requestListener){
		HttpParameters params = new HttpParameters();
		params.append("userName", userName);
		params.append("rcode", rcode);
		params.append("imei", AndroidSysUtil.getMobileId(Application.getInstance()));
		params.append("mobileCode", mobileCode);
		// The new password is the only field this overload adds to the request.
		params.append("password", password);
		HttpUtil.doPost(findPasswordURL, params, requestListener);
	}

}
