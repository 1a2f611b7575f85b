/*
 * Drives the send-and-check flow for SMS verification codes: subclasses supply the two server
 * requests and every view update, while this class validates input, shows the progress dialog and
 * runs a countdown. Requesting a code resets the counter and enables SMS matching. The counter
 * only starts ticking when startCountThread is called; after that a one-second Runnable posts a
 * message whose handler decrements checkCount and then either refreshes the disabled view and
 * reposts, or resets. Incoming SMS arrive through the receiver registered in registerComponent,
 * and a code found in matching text is passed to onGetAuthCodeFromSms.
 */
package com.valleren.out.journey.login;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.out.journey.R;
import com.valleren.util.StrUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送验证码与验证码的通用activity<br>
 * 使用流程:<br>
 * 1.界面是获取调用 registerComponent()<br>
 * 2.获取验证码时调用 getAuthCodeFromServer(...)<br>
 */
public abstract class BaseSmsAuthCodeAct extends AbsBaseFragmentActivity {

	private static final int RESULT_GET_MOBILE_CODE_SUCCESS = 101000;

	/**
	 * Created in registerComponent and released in unRegisterComponet, so the two calls must be
	 * paired: unregistering a receiver that was never registered throws.
	 */
	private SMSReceiver smsReceiver;

	/**
	 * Public and mutable. checkCount copies it at construction and again in setSendCodeComming, so
	 * a changed value takes effect from the next code request.
	 */
	public int MAX_CHECK = 120;
	private int checkCount = MAX_CHECK;// 倒数计数,正值运行倒数，负值表示不再运行

	@Override
	protected void getBundle(Bundle budle) {

	}

	@Override
	protected void requestDataFromServer(boolean update) {

	}
 
	// 实例化注册短信监听
	@Override
	public void registerComponent() {
		smsReceiver = new SMSReceiver(context, new SMSReceiver.OnReceiveListener() {
			@Override
			public void onRceiveSMS(String content) {
				onReceiveSMS(content);
			}
		});
		// The receiver stays registered until unRegisterComponet, so whether a message is used is
		// further gated by canMatchCodeFromSMS.
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	public void unRegisterComponet(){
		unregisterReceiver(smsReceiver);
	}

	/**
	 * Only sends a message, so all the countdown logic lives in handleMessage.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			baseHandler.sendEmptyMessage(RESULT_GET_MOBILE_CODE_SUCCESS);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When the activity is finishing, the tick is dropped without reposting, which ends
			// the countdown chain.
			if (!isFinishing()) {
				switch (msg.what) {
				case RESULT_GET_MOBILE_CODE_SUCCESS: // 计时检查
					// With MAX_CHECK at 120, the first tick shows 119 and the 120th shows 0, which
					// is still >= 0, so it reposts. The 121st makes checkCount -1 and resets,
					// about 121 seconds after startCountThread.
					checkCount--;
					if (checkCount >= 0) {
						setSendCodeUnEnable();
					} else {
						resetSendCode();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}

	};

	/**
	 * 重置倒计时相关操作<br>
	 */
	public void resetSendCode() {
		// Removes any pending countdownTask and restores the view but leaves checkCount as it is,
		// e.g. -1 after a natural finish; only setSendCodeComming restores the full count.
		baseHandler.removeCallbacks(countdownTask);
		onResetSendCodeView();
	}

	/**
	 * 重置界面状况<br>
	 * 界面需要在该方法中实现所有的还原动作<br>
	 */
	public abstract void onResetSendCodeView();

	/**
	 * 设置验证码不可用状态<br>
	 */
	private void setSendCodeUnEnable() {
		// The view is updated before the repost, so each displayed number stays for about one
		// second.
		setSendCodeUnEnableView(checkCount);
		baseHandler.postDelayed(countdownTask, 1000);
	}

	/**
	 * 
	 * 设置验证码不可用状态<br>
	 * 界面需要在该方法中实现所有的界面动作<br>
	 */
	public abstract void setSendCodeUnEnableView(int countDown);

	/**
	 * 重置验证码状态<br>
	 */
	private void setSendCodeComming() {
		setSendCodeCommingView();
		// Resets the counter but posts nothing; the countdown only runs once startCountThread is
		// called.
		checkCount = MAX_CHECK;
	}

	/**
	 * 设置验证码发送状态
	 */
	public abstract void setSendCodeCommingView();

	/**
	 * 启动倒数进程
	 */
	public void startCountThread() {
		// Posts the first tick one second ahead. Calling it again while a countdown runs starts a
		// second chain, and checkCount then drops twice per second.
		baseHandler.postDelayed(countdownTask, 1000);
	}

	// 设置即将可以读取验证码
	public boolean canMatchCodeFromSMS = false;

	// 验证手机号码是否合法
	public boolean verifiMobile(EditText edit) {
		if (edit == null) {
			LoggerUtil.e("login", "BaseSmsAuthCodeAct verifiMobile editText is null");
			return false;
		}
		String phoneNum = edit.getText().toString();
		if (StrUtil.isEmpty(phoneNum)) {
			LoggerUtil.show(context, "请输入手机号");
			edit.requestFocus();
			return false;
		}
		// Only length is checked: "12345" is rejected, while any six characters pass, digits or
		// not.
		if (phoneNum.length() < 6) {
			LoggerUtil.show(context, "手机号码格式不正确");
			edit.requestFocus();
			return false;
		}
		return true;
	}

	// 验证验证码是否输入
	public boolean verifiAuthCode(EditText edit) {
		if (edit == null) {
			LoggerUtil.e("login", "BaseSmsAuthCodeAct verifiAuthCode editText is null");
			return false;
		}
		String authCode = edit.getText().toString();
		if (StrUtil.isEmpty(authCode)) {
			LoggerUtil.show(context, "验证码不能为空");
			edit.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 通过服务器请求验证码,输入框不允许为空<br>
	 * 监听继承 {@link #onGetAuthdCodeComplete(String)}
	 */
	public void getAuthCodeFromServer(EditText phoneEdit) {
		// Matching is enabled and the counter reset before the request goes out, so an SMS that
		// arrives before the response is still read.
		if (verifiMobile(phoneEdit)) {
			canMatchCodeFromSMS = true;
			showProgressDialog();
			setSendCodeComming();
			sendGetAuthCodeRequest(new HttpResponseListener() {
				@Override
				public void onComplete(Object id, String result) {
					// On success this class neither dismisses the dialog nor starts the countdown,
					// so onGetAuthdCodeComplete is the place to do both.
					onGetAuthdCodeComplete(result);
				}

				@Override
				public void onError(Object id, HTTPException e) {
					dismissProgressDialog();
					LoggerUtil.showNetError(context);
					resetSendCode();
				}
			});
		}
	}

	/**
	 * 通过服务器请求验证码,手机号码需合法<br>
	 * 监听继承 {@link #onGetAuthdCodeComplete(String)}
	 */
	public void getAuthCodeFromServer(final String phoneNum) {
		// Follows the same flow as the EditText overload, but validation is delegated to
		// LoginHandler.verifyPhone, and nothing happens here when it returns false.
		if (LoginHandler.verifyPhone(phoneNum)) {
			canMatchCodeFromSMS = true;
			showProgressDialog();
			setSendCodeComming();
			sendGetAuthCodeRequest(new HttpResponseListener() {
				@Override
				public void onComplete(Object id, String result) {
					onGetAuthdCodeComplete(result);
				}

				@Override
				public void onError(Object id, HTTPException e) {
					dismissProgressDialog();
					LoggerUtil.showNetError(context);
					resetSendCode();
				}
			});
		}
	}

	/**
	 * 发送获取验证码请求<br>
	 * 继承监听 {@link #onGetAuthdCodeComplete(String)} 获取返回结果
	 * 
	 */
	public abstract void sendGetAuthCodeRequest(HttpResponseListener httpListener);

	/**
	 * 发送获取验证码返回结果<br>
	 * <br>
	 * 说明参见 {@link #sendGetAuthCodeRequest(HttpResponseListener)}
	 * 
	 */
	public abstract void onGetAuthdCodeComplete(String result);

	/**
	 * 通过服务器验证验证码,输入手机号码予以提交<br>
	 * 成功后继承方法 {@link #onCheckAuthCodeComplete(String)}
	 */
	public void checkAuthCodeFromServer(EditText phoneEdit, EditText authCodeEdit) {
		// Because of short-circuit evaluation, the code box is checked only after the phone number
		// passes.
		if (verifiMobile(phoneEdit) && verifiAuthCode(authCodeEdit)) {
			showProgressDialog();
			sendCheckAuthCodeRequest(new HttpResponseListener() {

				@Override
				public void onError(Object id, HTTPException e) {
					dismissProgressDialog();
					LoggerUtil.show(context, getString(R.string.net_error));
				}

				@Override
				public void onComplete(Object id, String result) {
					// Success stops the countdown before handing over the result, without
					// dismissing the dialog. An error only dismisses the dialog and leaves the
					// countdown running.
					resetSendCode();
					onCheckAuthCodeComplete(result);
				}
			});
		}
	}

	/**
	 * 通过服务器验证验证码,减少一个输入框<br>
	 * 成功后继承方法 {@link #onCheckAuthCodeComplete(String)}
	 */
	public void checkAuthCodeFromServer(final String phoneNum, EditText authCodeEdit) {
		// In this overload only the auth code box is validated.
		if (verifiAuthCode(authCodeEdit)) {
			showProgressDialog();
			sendCheckAuthCodeRequest(new HttpResponseListener() {
				@Override
				public void onError(Object id, HTTPException e) {
					dismissProgressDialog();
					LoggerUtil.show(context, getString(R.string.net_error));
				}

				@Override
				public void onComplete(Object id, String result) {
					resetSendCode();
					onCheckAuthCodeComplete(result);
				}
			});
		}
	}

	/**
	 * 发送检查验证码请求<br>
	 * 验证结果将得到 {@link #onCheckAuthCodeComplete(String)} 方法监听<br>
	 * 
	 */
	public abstract void sendCheckAuthCodeRequest(HttpResponseListener httpListener);

	/**
	 * 验证码检测结果<br>
	 * 
	 * @see {@link #sendCheckAuthCodeRequest(HttpResponseListener)}
	 */
	public abstract void onCheckAuthCodeComplete(String result);

	private static final String AUTHCODE_REGU_REG = "[0-9]{4,6}";// 验证码正则表达式

	// 短信接受动作
	public void onReceiveSMS(String smsContent) {
		try {
			if (canMatchCodeFromSMS) {
				// Both the app name string and the literal 验证码 must appear in the message;
				// otherwise it is ignored.
				if (smsContent.contains(context.getString(R.string.app_name))
						&& smsContent.contains("验证码")) {
					// The pattern is unanchored and the loop keeps the last match. For "验证码 8231,
					// 单号 123456789" the runs found are 8231 and then 123456, since the leftover
					// 789 is too short, so 123456 is used.
					Pattern p = Pattern.compile(AUTHCODE_REGU_REG);
					Matcher m = p.matcher(smsContent);
					String authCode = "";
					while (m.find()) {
						authCode = m.group(0);
						LoggerUtil.d("sms", "find code " + authCode);
					}
					if (StrUtil.isNotEmpty(authCode)) {
						onGetAuthCodeFromSms(authCode);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as one from null content, is printed and swallowed here instead
			// of propagating.
			e.printStackTrace();
		}
	}

	/**
	 * 从短信读取的验证码
	 */
	public abstract void onGetAuthCodeFromSms(String code);

}
