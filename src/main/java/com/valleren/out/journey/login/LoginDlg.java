/*
 * Activity for signing in with a mobile number and password, with a forgot-password link, a
 * register button in the top bar and the third-party sign-in bar. The continue button and Enter in
 * the password field both call login(), which validates input, keeps the values in fields and
 * sends them through LoginHandler. parseLoginResult then saves the account and opens the main
 * screen, or shows the failure through parseErrorCode. LoginAuthCodeAct extends it, replacing the
 * layout, setup and bundle hooks while reusing startMainAct and the extra keys.
 */
package com.valleren.out.journey.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.util.StrUtil;

import org.json.JSONObject;

/**
 * Implements OnKeyListener for the password field only, which is registered in initStyle.
 */
public class LoginDlg extends AbsBaseFragmentActivity implements View.OnKeyListener {
    private LoginEditLayout cvsinglemobile;
    private LoginEditLayout cvsingleauthcode;
    private TextView tvforgetpwd;
    private Button btngoon;
    private LXauthBottomLayout loginregauthlayout;
    private Topbar topbar;
    /**
     * Intent extra keys that LoginAuthCodeAct reads to get the number and password.
     */
    public static final String BUNDLE_PARAM_MOBILE = "mobile";
    public static final String BUNDLE_PARAM_PASSWORD = "password";

    /**
     * Set only after validation passes, just before the request; the result and error handling
     * read these, not the input fields.
     */
    private String mobile = "";
    private String password = "";

    @Override
    protected int getInflateLayout() {
        return R.layout.login_layout;
    }

    @Override
    protected void setUpView(View view) {
        btngoon = (Button) $(R.id.btn_goon);
        tvforgetpwd = (TextView) $(R.id.tv_forget_pwd);
        cvsingleauthcode = (LoginEditLayout) $(R.id.cv_single_authcode);
        cvsinglemobile = (LoginEditLayout) $(R.id.cv_single_mobile);
        loginregauthlayout = (LXauthBottomLayout) $(R.id.login_reg_auth_layout);
        topbar = (Topbar) $(R.id.topbar);
        initStyle();
    }

    private void initStyle() {
        cvsinglemobile.setIcon(R.drawable.login_icon_phone);
        cvsingleauthcode.setEditTextHint(getString(R.string.input_pwd_hint));
        cvsingleauthcode.setIcon(R.drawable.login_icon_password);
        cvsingleauthcode.setPasswordStyle();
        // Only the password field submits on Enter; the number field gets no key listener.
        cvsingleauthcode.getEditText().setOnKeyListener(this);
        initClick();
    }

    private void initClick() {
        btngoon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login(cvsinglemobile.getEditTextString(), cvsingleauthcode.getEditTextString());

            }
        });

        tvforgetpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FindPwd1.class);
                intent.putExtra("title", "找回密码");
                startActivity(intent);
            }
        });

        topbar.setTitle("登陆");
        topbar.showButtonText("", "", "注册");
        topbar.setBackgroundImageRes(R.color.transparent);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton3Click(View view) {
                LoginHandler.startToReg(context);
            }

            @Override
            public void onButton2Click(View view) {
            }

            @Override
            public void onButton1Click(View view) {
                finish();
            }
        });
    }

    @Override
    protected void getBundle(Bundle budle) {

    }

    /**
     * Clears earlier field errors, then checks in order: empty number, empty password,
     * LoginHandler.verifyPassword. The first failure is shown and nothing is sent; for example, a
     * filled number with an empty password marks and focuses only the password field.
     */
    protected void login(String mobile, String password) {
        cvsinglemobile.getEditText().setError(null);
        cvsingleauthcode.getEditText().setError(null);
        if (StrUtil.isEmpty(mobile)) {
            cvsinglemobile.getEditText().setError(getString(R.string.login_passport_empty));
            cvsinglemobile.getEditText().requestFocus();
        } else if (StrUtil.isEmpty(password)) {
            cvsingleauthcode.getEditText().setError(getString(R.string.login_password_empty));
            cvsingleauthcode.getEditText().requestFocus();
        } else if (!LoginHandler.verifyPassword(password)) {
            LoggerUtil.show(context, getString(R.string.password_noncompliant));
        } else {
            this.mobile = mobile;
            this.password = password;
            showProgressDialog(R.string.logining);
            LoginHandler.login(mobile, password, new HttpResponseListener() {
                @Override
                public void onError(Object tag, HTTPException e) {
                    dismissProgressDialog();
                    LoggerUtil.showNetError(context);
                }

                @Override
                public void onComplete(Object tag, String result) {
                    dismissProgressDialog();
                    parseLoginResult(result);
                }
            });
        }
    }

    public void parseLoginResult(String result) {
        JSONObject obj;
        try {
            obj = new JSONObject(result);
            long code = obj.optLong("code");
            // Success needs ok equal to 1 as an int; optInt returns 0 when ok is missing, so such
            // a reply is treated as a failure and its msg is shown.
            int status = obj.optInt("ok");
            String msg = obj.optString("msg");
            if (status == 1) {
                LoginHandler.loginDB(context, mobile, password, obj);
                startMainAct(context);
                finish();
            } else {
                parseErrorCode(context, mobile, password, code, obj.optString("msg"));
            }
        } catch (Exception e) {
            // A reply that is not a JSON object lands here; a bare number is parsed into code,
            // anything else gives 0, and the message passed on is empty.
            long code = 0;
            try {
                code = Long.parseLong(result);
            } catch (NumberFormatException e1) {
            }
            parseErrorCode(context, mobile, password, code, "");
        }
    }

    /**
     * Static so it can run from any screen with a context; nothing is shown when context is null,
     * otherwise the failure string, a colon and msg.
     */
    public static void parseErrorCode(Context context, final String mobile, final String passWord, long errorCode, String msg) {
        if (context != null) {
            LoggerUtil.show(context, context.getString(R.string.login_faile) + ":" + msg);
        }
    }

    /**
     * Called after the account is saved; delegates to LoginHandler.enterMainAct.
     */
    protected void startMainAct(Context context) {
        LoginHandler.enterMainAct(context);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting on ACTION_DOWN only makes one Enter press submit once instead of on both down and
        // up; returning false leaves the key to the field's normal handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            login(cvsinglemobile.getEditTextString(), cvsingleauthcode.getEditTextString());
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The sign-in bar is released before the activity's own teardown.
        if (loginregauthlayout != null)
            loginregauthlayout.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
