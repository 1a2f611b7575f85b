/*
 * Registration screen that collects a mobile number, an image captcha, an SMS code and a password,
 * and submits them through LoginHandler.regMobileSafety. The captcha image is fetched on a
 * background thread and handed to the main-thread Handler, which also clears the isRequesting
 * guard so another download can start. SMS sending, the countdown label and automatic code filling
 * are driven by overridden BaseSmsAuthCodeAct callbacks, which read the same mobile and code
 * fields. A successful response stores the login, opens the main screen and closes this one.
 */
package com.valleren.out.journey.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.util.AndroidSysUtil;
import com.valleren.util.StrUtil;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg1 extends BaseSmsAuthCodeAct {

	/**
	 * Message codes posted from the download thread; GET_IMAGE_SUCCESS carries the Drawable in
	 * msg.obj, GET_IMAGE_FAIL carries nothing.
	 */
	private static final int GET_IMAGE_SUCCESS = 1001;
	private static final int GET_IMAGE_FAIL = 1002;

	private Button regGoon;//注册继续按钮
	private LoginEditLayoutReg cvsingleAuthcode;
	private LoginEditLayoutReg cvsingleMobile;// 手机号输入框
	private LoginEditLayoutReg cvsingleImageCode;// 图片验证码输入框
	
	private LoginEditLayoutReg cvsinglepassword;// 密码输入框
	private String mobileStr;// 手机号码
	private String codeImageStr;// 图片验证码
	private String codeSMSStr;// 短信验证码
	private String passwordStr;// 密码
	

	/**
	 * Set by downAuthCode and cleared by the handler on either outcome, so taps on the captcha
	 * image during a pending download are ignored and at most one download runs.
	 */
	private boolean isRequesting = false;
	private Topbar topbar;// 标题
	
	/**
	 * 接收异步线程加载图片验证码的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// A Handler built without a Looper binds to the thread that constructs the activity, so
		// these view updates run there rather than on the download thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_IMAGE_SUCCESS:
				Drawable drawable = (Drawable) msg.obj;
				cvsingleImageCode.getRightImageCode().setImageDrawable(drawable);
				isRequesting = false;// 下载完成,允许重试下载
				break;
			case GET_IMAGE_FAIL:
				// The failure image replaces any old captcha, and the user can tap it to start a
				// new download.
				cvsingleImageCode.getRightImageCode().setImageResource(R.drawable.login_authocode_image_fail);
				isRequesting = false;// 下载完成,允许重试下载
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void setUpView(View view) {
		// Views must be looked up before initViewStyle, initViewClick and downAuthCode run,
		// because all three dereference these fields.
		this.topbar = (Topbar) this.$(R.id.topbar);

		this.regGoon = (Button) this.$(R.id.regGoon);
		this.cvsingleAuthcode = (LoginEditLayoutReg) this.$(R.id.cv_single_authcode);
		this.cvsingleMobile = (LoginEditLayoutReg) this.$(R.id.cv_single_mobile);
		this.cvsingleImageCode = (LoginEditLayoutReg) this.$(R.id.cv_single_image_code);
		this.cvsinglepassword = (LoginEditLayoutReg) this.$(R.id.cv_single_password);
		
        initViewStyle();
		initViewClick();
		 downAuthCode();
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_login_reg_1;
	}
	

	/**
	 * 设置View 的各种属性
	 */
	public void initViewStyle() {
		cvsingleMobile.setIcon(R.drawable.login_icon_phone);
		
		cvsingleImageCode.setIcon(R.drawable.login_icon_password);
		cvsingleImageCode.getEditText().setHint("请输入右侧验证码");
		// 设置类型为普通文本输入
		cvsingleImageCode.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		// The right side shows the captcha ImageView instead of text; the transparent image leaves
		// that area empty.
		cvsingleImageCode.setRightImg(R.color.transparent);
		cvsingleImageCode.getRightImageCode().setVisibility(View.VISIBLE);
		cvsingleImageCode.getRightText().setVisibility(View.GONE);
		
		

		
		
		
		cvsingleAuthcode.setIcon(R.drawable.login_icon_password);
		cvsingleAuthcode.getEditText().setHint("请输入短信验证码");
		cvsingleAuthcode.setRightImg(R.color.transparent);
		// This label is the send-SMS button that initViewClick wires to getAuthCodeFromServer.
		cvsingleAuthcode.getRightText().setText("发送验证码");
		
		cvsinglepassword.setIcon(R.drawable.login_icon_password);
		cvsinglepassword.getEditText().setHint("请输入密码,6-16位字母或数字");
		// The hide icon matches the masked state; the toggle listener swaps icon and
		// transformation together.
		cvsinglepassword.setRightImg(R.drawable.login_icon_reg_hide_pwd);
		cvsinglepassword.getDiveLine().setVisibility(View.GONE);
		cvsinglepassword.setPasswordStyle();
	}

	// ----------------------------------------------------------------
	/**
	 * 下载服务器验证码
	 */
	private void downAuthCode() {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		String authUrl = LoginHandler.IMAGE_CODE;
		// The device id from AndroidSysUtil is appended as the imei query parameter, giving
		// IMAGE_CODE + "?imei=" + id.
		authUrl += "?imei=" + AndroidSysUtil.getMobileId(Application.getInstance());
		Log.v("login", "downAuthCode codeUrl=" + authUrl);
		final String finalAuthUrl = authUrl;
		// The network read runs off the UI thread; the result reaches the views only through
		// handler messages.
		new Thread(new Runnable() {
			public void run() {
				Drawable authDrawable = loadImageFromUrl(finalAuthUrl);
				if (null != authDrawable) {
					handler.obtainMessage(GET_IMAGE_SUCCESS, authDrawable).sendToTarget();
				} else {
					// 加载图片失败
					handler.obtainMessage(GET_IMAGE_FAIL).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 从URL中获取图片
	 * 
	 * @param url
	 * @return
	 */
	public Drawable loadImageFromUrl(String url) {
		Drawable drawable = null;
		// An empty URL returns null, which downAuthCode reports as GET_IMAGE_FAIL.
		if (StrUtil.isEmpty(url)) {
			return drawable;
		}
		try {
			URL m = new URL(url);
			// If getContent returns something other than an InputStream, the cast throws and the
			// catch below yields null.
			InputStream i = (InputStream) m.getContent();
			drawable = null;
			if (i != null) {
				drawable = Drawable.createFromStream(i, "src");
				i.close();
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL, an I/O error or a bad cast, is reported as
			// null, just like a missing image.
			return null;
		}
		return drawable;
	}

	@Override
	public void onBackPressed() {
			// Back closes the screen at once instead of using the default back handling.
			this.finish(); // 直接结束本界面
	}

	public void initViewClick() {
		topbar.setTitle("注册");
		topbar.setBackgroundImageRes(R.color.transparent);
		// Only button 1 reacts and closes the screen; buttons 2 and 3 do nothing.
		topbar.setmListener(new Topbar.TopBarListener() {

			@Override
			public void onButton3Click(View button) {
			}

			@Override
			public void onButton2Click(View button) {
			}

			@Override
			public void onButton1Click(View button) {
				Reg1.this.finish();
			}
		});
		regGoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verificationText();
			}
		});
		cvsingleAuthcode.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canMatchCodeFromSMS = true;// 点击发送短信验证码时,置为可以匹配
				getAuthCodeFromServer(cvsingleMobile.getEditText());
			}
		});
		
		cvsinglepassword.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current transformation decides the direction; the cursor is put back at the
				// end of the text, or at 0 when getText is null.
				int selection = 0;
				if (cvsinglepassword.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod) {
					cvsinglepassword.setRightImg(R.drawable.login_icon_reg_show_pwd);
					cvsinglepassword.getEditText().setTransformationMethod(new SingleLineTransformationMethod());
					cvsinglepassword.getEditText().setSelection(cvsinglepassword.getEditText().getText() != null ? cvsinglepassword.getEditText().getText().length() : selection);
				} else {
					cvsinglepassword.setRightImg(R.drawable.login_icon_reg_hide_pwd);
					cvsinglepassword.getEditText().setTransformationMethod(new PasswordTransformationMethod());
					cvsinglepassword.getEditText().setSelection(cvsinglepassword.getEditText().getText() != null ? cvsinglepassword.getEditText().getText().length() : selection);
				}
			}
		});
		// Tapping the captcha re-downloads it; downAuthCode ignores the tap while a download is in
		// flight.
		cvsingleImageCode.getRightImageCode().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downAuthCode();// 重新下载刷新验证码
			}
		});
	}

	// 点击注册继续
	private void verificationText() {
		// Fields are checked in order and the first failure shows a toast and stops, e.g. a filled
		// but invalid mobile shows moible_noncompliant and skips the rest; focus moves only for an
		// empty mobile or an empty password.
		mobileStr = cvsingleMobile.getEditText().getText().toString().trim();
		codeImageStr = cvsingleImageCode.getEditText().getText().toString().trim();
		codeSMSStr = cvsingleAuthcode.getEditText().getText().toString().trim();
		
		passwordStr = cvsinglepassword.getEditText().getText().toString().trim();
		if (StrUtil.isEmpty(mobileStr)) {
			showToast(R.string.input_mobile);
			cvsingleMobile.getEditText().requestFocus();
		} else if (!LoginHandler.verifyPhone(mobileStr)) {
			showToast(R.string.moible_noncompliant);
		} else if (StrUtil.isEmpty(codeImageStr)) {
			showToast("请填写图片验证码");
		} else if (StrUtil.isEmpty(codeSMSStr)) {
			showToast("请填写短信验证码");
		} else if (StrUtil.isEmpty(passwordStr)) {
			showToast("请设置密码");
			cvsinglepassword.getEditText().requestFocus();	
		} else if (!LoginHandler.verifyPassword(passwordStr)) {
			showToast("密码不符合规范");
		} else {
			startReg();
		}
	}
	
	/**
	 * 开始注册
	 */
	private void startReg(){
		// Both listener callbacks dismiss this dialog before doing anything else.
		showProgressDialog();
		//执行注册,请求服务器
		LoginHandler.regMobileSafety(mobileStr, passwordStr, codeImageStr, codeSMSStr, new HttpResponseListener() {

			@Override
			public void onError(Object reqKey, HTTPException httpE) {
				// 请求出错
				dismissProgressDialog();
				LoggerUtil.showNetError(context);
			}

			@Override
			public void onComplete(Object reqKey, String result) {
				dismissProgressDialog();
				progressRegResult(result);
			}
		});
	}
	
	/**
	 * Success requires "ok" to be the integer 1; optInt gives 0 when the key is absent, so a
	 * response without it shows msg as a failure.
	 */
	private void progressRegResult(String result){
		try{
			JSONObject json = new JSONObject(result);
			long code = json.optLong("code");
			int ok = json.optInt("ok");
			String msg = json.optString("msg");
			if(ok == 1){//注册成功
				// Login data is saved before the main screen opens, and this screen finishes last.
				LoginHandler.loginDB(context, mobileStr, passwordStr, json);	
				LoginHandler.enterMainAct(context);
				finish();
			}else{
				LoggerUtil.show(context,msg);
			}
			
			
		}catch(JSONException e){
			// A body that is not a JSON object ends here with a format-error toast.
			e.printStackTrace();
			LoggerUtil.show(context,"注册失败 服务器返回格式有误");
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResetSendCodeView() {
		// Puts back the default send label and re-enables the button.
		this.cvsingleAuthcode.getRightText().setText(R.string.send_authcode);
		this.cvsingleAuthcode.getRightText().setEnabled(true);
	}


	@Override
	public void setSendCodeCommingView() {}

	@Override
	public void setSendCodeUnEnableView(int checkCount) {
		this.cvsingleAuthcode.getRightText().setEnabled(false);
		// The button stays disabled while checkCount fills the placeholder in resend_authcode.
		this.cvsingleAuthcode.getRightText().setText(String.format(getString(R.string.resend_authcode), checkCount));
	}

	@Override
	public boolean verifiMobile(EditText editText) {
		// Unlike verificationText, the number is not trimmed here, so surrounding spaces go to
		// verifyPhone.
		String phoneStr = editText.getText().toString();
		if (StrUtil.isEmpty(phoneStr)) {
			showToast(R.string.input_mobile);
			this.cvsingleMobile.getEditText().requestFocus();
		} else if (!LoginHandler.verifyPhone(phoneStr)) {
			showToast(R.string.moible_noncompliant);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onGetAuthdCodeComplete(String result) {
		dismissProgressDialog();
		try {
			JSONObject json = new JSONObject(result);
			// Here "ok" is read as a boolean, with false when it is absent, unlike the integer
			// check in progressRegResult.
			boolean ok = json.optBoolean("ok");
			String msg = json.optString("msg");
			if (ok) {
				// The countdown starts only when the server accepts the request; otherwise the
				// send button is reset so the user can retry.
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

	@Override
	public boolean verifiAuthCode(EditText editText) {
		String regCode = editText.getText().toString();
		if (StrUtil.isEmpty(regCode)) {
			showToast(R.string.authritycode_cant_empty);
			this.cvsingleAuthcode.getEditText().requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void sendGetAuthCodeRequest(HttpResponseListener httpListener) {
		String newMobile = this.cvsingleMobile.getEditText().getText().toString();
		 // The untrimmed mobile goes to checkMobileReg, and its response reaches the caller's
		 // listener.
		 LoginHandler.checkMobileReg(newMobile, httpListener);
	}

	@Override
	public void sendCheckAuthCodeRequest(HttpResponseListener httpListener) {
		String mobile = this.cvsingleMobile.getEditText().getText().toString();
		String authCode = this.cvsingleAuthcode.getEditText().getText().toString();
		// 没有单独校验短信验证码的接口，注册请求时由服务器校验，这里直接结束校验
		httpListener.onComplete(mobile, authCode);
	}

	@Override
	public void onGetAuthCodeFromSms(String matchCodes) {
		// The code is filled in with the cursor at its end, and then the check runs, which
		// sendCheckAuthCodeRequest completes at once.
		this.cvsingleAuthcode.getEditText().setText(matchCodes);
		this.cvsingleAuthcode.getEditText().setSelection(matchCodes.length());
		checkAuthCodeFromServer(cvsingleMobile.getEditText(), cvsingleAuthcode.getEditText());// 去验证
	
	}
	
	private void showServiceDialog(){
		AlertDialog.Builder alter = new AlertDialog.Builder(context);
		// The terms text is read from the assets file, and the OK button only closes the dialog.
		alter.setMessage(getFromAssets("terms_of_service.txt"));
		alter.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alter.show();
	}
	public String getFromAssets(String fileName){ 
        String result = ""; 
        try { 
            InputStream in = getResources().getAssets().open(fileName); 
            // available() is taken as the full file size and read in one call, then decoded as
            // UTF-8; on any exception the trace is printed and the initial value is returned.
            int lenght = in.available();               
            byte[] buffer = new byte[lenght];  
            in.read(buffer); 
            result = new String(buffer,"UTF-8"); 
            in.close(); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        }          
        return result;  
} 
}
