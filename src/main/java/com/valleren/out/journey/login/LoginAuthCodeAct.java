/*
 * Asks for an image code for the user name and password passed from the previous screen, then
 * repeats the password login with that code. The image is downloaded on a new thread and handed as
 * a message to the main-thread handler, which shows it and clears isRequesting. That flag stops
 * taps on the hint text from starting overlapping downloads. The top bar's right button runs
 * login(), which on a JSON reply saves the account, opens the main screen and closes this one.
 */
package com.valleren.out.journey.login;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.config.Constants;
import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.util.StrUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录验证码界面
 *
 */
public class LoginAuthCodeAct extends LoginDlg {

    private String userName;
    private EditText edit;
    private ImageView image;
    private String passWord;
    /**
     * Set when a download starts and cleared only by the handler when its result arrives; both
     * happen on the main thread.
     */
    private boolean isRequesting = false;
    private static final int GET_IMAGE_SUCCESS = 1001;
    private static final int GET_IMAGE_FAIL = 1002;

    /**
     * Built while the activity is constructed on the main thread, so its messages run there and
     * may touch the ImageView.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_IMAGE_SUCCESS:
                    Drawable drawable = (Drawable) msg.obj;
                    image.setImageDrawable(drawable);
                    isRequesting = false;
                    break;
                case GET_IMAGE_FAIL:
                    image.setImageResource(R.drawable.login_authocode_image_fail);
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
        return R.layout.act_login_authcode;
    }

    @Override
    protected void setUpView(View view) {
        initView();
    }

    @Override
    protected void getBundle(Bundle budle) {
        // Values come from the intent extras, not from the budle argument; a missing extra leaves
        // the field null.
        userName = getIntent().getStringExtra(LoginDlg.BUNDLE_PARAM_MOBILE);
        passWord = getIntent().getStringExtra(LoginDlg.BUNDLE_PARAM_PASSWORD);
    }

    private void initView() {
        Topbar topbar = (Topbar) $(R.id.topbar);
        topbar.setTitle("登录");
        topbar.showButtonText("", "", getResources().getString(R.string.ok));
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton3Click(View view) {
                login();
            }

            @Override
            public void onButton2Click(View view) {
            }

            @Override
            public void onButton1Click(View view) {
                finish();
            }
        });

        edit = (EditText) $(R.id.edit);
        image = (ImageView) $(R.id.image);
        TextView hintText = (TextView) $(R.id.hintText);
        hintText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                downAuthCode();
            }
        });
        // The first image is requested as soon as the views exist, with no tap needed.
        downAuthCode();
    }

    private void downAuthCode() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        // If GBK is unsupported, the url stays empty; loadImageFromUrl then returns null and the
        // fail image is shown.
        String url = "";
        try {
            url = Constants.webDomain + "account/getRandomImage.jsp?username=" + URLEncoder.encode(userName, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String codeUrl = url;
        Log.v("login", "downAuthCode codeUrl=" + codeUrl);
        // The download runs off the main thread; success posts the drawable as msg.obj, and
        // failure posts a message without one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable d = loadImageFromUrl(codeUrl);
                if (d != null) {
                    handler.obtainMessage(GET_IMAGE_SUCCESS, d).sendToTarget();
                } else {
                    handler.obtainMessage(GET_IMAGE_FAIL).sendToTarget();
                }
            }

        }).start();
    }

    public void login() {
        String authCode = edit.getText().toString();
        // An empty code shows a toast and sends nothing.
        if (StrUtil.isEmpty(authCode)) {
            showToast(R.string.authritycode_cant_empty);
        } else {
            showProgressDialog();
            LoginHandler.login(userName, passWord, authCode, new HttpResponseListener() {

                @Override
                public void onError(Object tag, HTTPException e) {
                    dismissProgressDialog();
                    LoggerUtil.showNetError(context);

                }

                @Override
                public void onComplete(Object tag, String result) {
                    dismissProgressDialog();
                    try {
                        JSONObject obj = new JSONObject(result);
                        LoginHandler.loginDB(context, userName, passWord, obj);
                        startMainAct(context);
                        finish();
                    } catch (JSONException e) {
                        long code = 0;
                        try {
                            code = Long.parseLong(result);
                        } catch (NumberFormatException e1) {
                        }
                        loginFail(code);
                    }
                }
            });
        }
    }

    private void loginFail(long errorCode) {
        LoggerUtil.show(context, getString(R.string.login_faile) + " CODE:" + errorCode);
    }

    /**
     * 从url加载网络图片
     */
    public Drawable loadImageFromUrl(String url) {
        // Returns null for an empty url, for any exception while opening or decoding, or for a
        // null content stream; createFromStream may also yield null for data it can't decode.
        if (StrUtil.isEmpty(url)) {
            return null;
        }
        Drawable d = null;
        try {
            URL m = new URL(url);
            InputStream i = (InputStream) m.getContent();
            if (i != null) {
                d = Drawable.createFromStream(i, "src");
                i.close();
            }
        } catch (Exception e) {
            return null;
        }
        return d;
    }

}
