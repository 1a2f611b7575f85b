/*
 * Runs the first step of password recovery: the user enters a mobile number, the picture code
 * shown beside it and an SMS code, then continues to FindPwd2. The picture code is downloaded on a
 * worker thread and handed back through the Handler, and the isRequesting flag keeps only one
 * download in flight. The SMS code is requested through the BaseSmsAuthCodeAct hooks, which send
 * to LoginHandler.findMobileReg and report back in onGetAuthdCodeComplete. The continue button
 * checks that all three fields are filled, then posts them with LoginHandler.findPassword; on
 * success it passes the phone, SMS code and title on as Intent extras.
 */
package com.valleren.out.journey.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.util.AndroidSysUtil;
import com.valleren.util.LoggerUtil;
import com.valleren.util.StrUtil;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd1 extends BaseSmsAuthCodeAct {
	private ImageView iv_bind;
	private LoginEditLayoutReg cvsingleMobile, cvsingleImageCode, cvsingleAuthcode;
	private TextView tv_phone;
	private Button btngoon;
	private Topbar topbar;
	
	private View rootView;
	// 以下为获取图形验证码变量
	private static final int GET_IMAGE_FAIL = 1003;
	private static final int GET_IMAGE_SUCCESS = 1004;
	private boolean isRequesting = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both outcomes clear isRequesting, so a later tap on the image can start a new
			// download whether the last one worked or not.
			case GET_IMAGE_FAIL:
				cvsingleImageCode.getRightImageCode().setImageResource(R.drawable.login_authocode_image_fail);
				isRequesting = false;
				break;
			case GET_IMAGE_SUCCESS:
				// The worker thread puts the decoded Drawable into msg.obj only for
				// GET_IMAGE_SUCCESS.
				Drawable img = (Drawable) msg.obj;
				cvsingleImageCode.getRightImageCode().setImageDrawable(img);
				isRequesting = false;
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	protected int getInflateLayout() {
		return R.layout.act_login_find_pwd_1;
	}

	@Override
	protected void setUpView(View view) {
		rootView = view;
		MAX_CHECK = 300;
		btngoon = (Button) findViewById(R.id.btn_goon);
		cvsingleAuthcode = (LoginEditLayoutReg) $(R.id.cv_single_authcode);
		cvsingleMobile = (LoginEditLayoutReg) $(R.id.cv_single_mobile);
		cvsingleImageCode = (LoginEditLayoutReg) $(R.id.cv_single_image_code);
		topbar = (Topbar) findViewById(R.id.topbar);
		iv_bind = (ImageView) $(R.id.iv_bind);
		tv_phone = (TextView) $(R.id.tv_phone);
		initStyle();
		initClcik();
		// The first picture code is fetched as soon as the views are bound, so it is showing
		// before the user types anything.
		downAuthCode();
	}

	@Override
	public void onResetSendCodeView() {
		cvsingleAuthcode.getRightText().setText(R.string.send_authcode);
		cvsingleAuthcode.getRightText().setEnabled(true);
	}

	@Override
	public void setSendCodeUnEnableView(int checkCount) {
		cvsingleAuthcode.getRightText().setEnabled(false);
		cvsingleAuthcode.getRightText().setText(String.format(getString(R.string.resend_authcode), checkCount));
	}

	@Override
	public void setSendCodeCommingView() {

	}

	@Override
	public void onGetAuthdCodeComplete(String result) {
		dismissProgressDialog();
		try {
			JSONObject json = new JSONObject(result);
			boolean status = json.optBoolean("ok");
			String msg = json.optString("msg");
			if (status) {
				startCountThread();
				showToast(R.string.authcode_sended);
			} else {
				resetSendCode();
				showToast(msg);
			}
		} catch (JSONException e) {
			showToast(R.string.reg_info_error);
			resetSendCode();
		}
	}

	@Override
	public void onCheckAuthCodeComplete(String result) {
		dismissProgressDialog();
	}

	@SuppressLint("ResourceAsColor")
	private void initStyle() {

		topbar.setBackgroundImageRes(R.color.transparent);
		topbar.setTitle("找回密码");
		cvsingleMobile.setIcon(R.drawable.login_icon_phone);
		cvsingleImageCode.setIcon(R.drawable.login_icon_password);
		cvsingleImageCode.getEditText().setHint("请输入右侧验证码");
		cvsingleImageCode.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		cvsingleImageCode.setRightImg(R.color.transparent);
		cvsingleImageCode.getRightImageCode().setVisibility(View.VISIBLE);
		cvsingleImageCode.getRightText().setVisibility(View.GONE);
		cvsingleAuthcode.setIcon(R.drawable.login_icon_password);
		cvsingleAuthcode.getEditText().setHint("请输入短信验证码");
		cvsingleAuthcode.setRightImg(R.color.transparent);
		cvsingleAuthcode.getRightText().setText("发送验证码");

	}

	private void initClcik() {
		btngoon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three inputs are trimmed, so a field holding only spaces counts as empty.
				// The checks run in order, and only the first missing field is reported.
				String mobileStr = cvsingleMobile.getEditText().getText().toString().trim();
				String codeImageStr = cvsingleImageCode.getEditText().getText().toString().trim();
				String codeSMSStr = cvsingleAuthcode.getEditText().getText().toString().trim();
				if (StrUtil.isEmpty(mobileStr)) {
					showToast("请填写手机号码");
				} else if (StrUtil.isEmpty(codeImageStr)) {
					showToast("请填写图片验证码");
				} else if (StrUtil.isEmpty(codeSMSStr)) {
					showToast("请填写短信验证码");
				} else {
					findPassword(mobileStr, codeImageStr, codeSMSStr);
				}

			}
		});
		cvsingleAuthcode.getRightText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				canMatchCodeFromSMS = true;
				getAuthCodeFromServer(cvsingleMobile.getEditText());
			}
		});
		
		// Tapping the picture code reloads it; taps while a download is running are ignored by the
		// guard in downAuthCode.
		this.cvsingleImageCode.getRightImageCode().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downAuthCode();
			}
		});
	}

	@Override
	public void sendGetAuthCodeRequest(HttpResponseListener listener) {
		String newMobile = cvsingleMobile.getEditText().getText().toString();
		LoginHandler.findMobileReg(newMobile, listener);
	}

	@Override
	public void sendCheckAuthCodeRequest(HttpResponseListener listener) {
		// 没有单独校验短信验证码的接口，提交找回密码时由服务器校验，这里直接结束校验
		listener.onComplete(null, cvsingleAuthcode.getEditText().getText().toString());
	}

	@Override
	public void onGetAuthCodeFromSms(String code) {
		cvsingleAuthcode.getEditText().setText(code);
		cvsingleAuthcode.getEditText().setSelection(code.length());
		checkAuthCodeFromServer(cvsingleMobile.getEditText(), cvsingleAuthcode.getEditText());

	}
	

	/**
	 * Success (the codes are right) opens FindPwd2 for the new password and closes this screen.
	 * When "ok" is false, the server text comes from the "msgs" key.
	 * Every path dismisses the progress dialog first.
	 */
	private void findPassword(String userName, String rcode, String mobileCode) {
		showProgressDialog();
		LoginHandler.findPassword(userName, rcode, mobileCode, new HttpResponseListener() {

			@Override
			public void onComplete(Object tag, String response) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					boolean result = json.optBoolean("ok");
					String msg = json.optString("msgs");
					if (result) {
						// These extra keys are the ones FindPwd2.init reads back; the title is
						// passed on from this screen's own Intent unchanged.
						Intent intent = new Intent(context, FindPwd2.class);
						intent.putExtra("phoneStr", userName);
						intent.putExtra("safeCode", mobileCode);
						intent.putExtra("title", getIntent().getStringExtra("title"));
						startActivity(intent);
						FindPwd1.this.finish();
					} else {
						LoggerUtil.show(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LoggerUtil.show(context, "注册失败 服务器返回格式有误");
				}
			}

			@Override
			public void onError(Object tag, HTTPException e) {
				dismissProgressDialog();
				LoggerUtil.showNetError(context);
			}

		});
	}

	// 下载图形验证码
	private void downAuthCode() {
		// Returning early stops repeated taps from starting parallel downloads; the flag is
		// cleared only by the handler.
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		// The device id from AndroidSysUtil is added as the imei query parameter to the
		// picture-code address.
		String authUrl = LoginHandler.IMAGE_CODE + "?imei=" + AndroidSysUtil.getMobileId(Application.getInstance());
		Log.v("login", "downAuthCode codeUrl=" + authUrl);
		final String finalAuthUrl = authUrl;
		// The fetch runs on a new thread because it does network I/O; the result goes back through
		// the handler and not straight to the view.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable img = loadImageFromUrl(finalAuthUrl);
				if (img != null) {
					handler.obtainMessage(GET_IMAGE_SUCCESS, img).sendToTarget();
				} else {
					handler.obtainMessage(GET_IMAGE_FAIL).sendToTarget();
				}
			}

		}).start();
	}

	/**
	 * Returns null for an empty url, for a null content stream, or when any exception is thrown
	 * while opening or decoding, and downAuthCode treats null as a failed download.
	 */
	public Drawable loadImageFromUrl(String url) {
		Drawable d;
		if (StrUtil.isEmpty(url)) {
			d = null;
		} else {
			try {
				URL m = new URL(url);
				InputStream i;
				i = (InputStream) m.getContent();
				if (i != null) {
					d = Drawable.createFromStream(i, "src");
					i.close();
				} else {
					d = null;
				}
			} catch (Exception e) {
				d = null;
			}
		}
		return d;
	}

}
