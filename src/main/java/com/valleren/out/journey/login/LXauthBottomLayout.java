/*
 * Inflates three third-party sign-in buttons and turns a provider's answer into an app login. Each
 * tap gets a login object from ThirdLoginFactory with this view as listener and calls login().
 * onThirdLoginCompelete stores the returned id and type, loginByThirdApp sends the cached profile
 * and token for that pair through LoginHandler.authLogin behind a progress dialog, and
 * parseLoginResult handles the reply. The context must be an Activity because it is finished after
 * a successful login, and the host calls onDestroy to close the dialog and release the login
 * object.
 */
package com.valleren.out.journey.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.view.TixaProgressDialog;
import com.valleren.out.journey.R;
import com.valleren.out.journey.login.thirdLogin.AbsThirdLogin;
import com.valleren.out.journey.login.thirdLogin.ThirdLoginFactory;
import com.valleren.util.AndroidSysUtil;
import com.valleren.util.StrUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 三方授权的view
 */
public class LXauthBottomLayout extends LinearLayout implements AbsThirdLogin.OnThirdLoginListener {
    public static final String TAG = "login";

    /**
     * Either constructor casts the context to Activity, so inflating this view with any other
     * context throws ClassCastException.
     */
    private Activity context;
    private AbsThirdLogin thirdLogin;
    private TixaProgressDialog pd;
    /**
     * Assigned only in onThirdLoginCompelete, just before loginByThirdApp reads them, so both
     * describe the latest non-empty provider result.
     */
    private String oauthId;
    private int oauthType;

    public LXauthBottomLayout(Context context) {
        super(context);
        this.context = (Activity) context;
        init();
    }

    @Override
    public void onThirdLoginCompelete(String openId, int oauthtype) {
        // An empty id stops the flow: any open dialog is closed and an error is shown, and the
        // server is not called.
        if (StrUtil.isEmpty(openId)) {
            if (pd != null)
                pd.dismiss();
            LoggerUtil.show(context, "获取授权信息失败");
        } else {
            oauthId = openId;
            oauthType = oauthtype;
            loginByThirdApp();
        }
    }

    @Override
    public void onThirdLoginError(int oauthtype) {
        Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
    }

    public LXauthBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        init();
    }

    private void init() {
        isInEditMode();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_view_login_reg_auth_layout, this);
        findViewById(R.id.tv_wx).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this button checks that the package is installed; if it is not, a message
                // from resources is shown and no login object is created.
                boolean isInstallWeixin = AndroidSysUtil.isAppInstalled(context, "com.tencent.mm");
                if (isInstallWeixin) {
                    // Each tap builds a new login object; the one of an earlier tap stops listening
                    // first, so one sign-in logs in once.
                    if (thirdLogin != null)
                        thirdLogin.onDestory();
                    thirdLogin = ThirdLoginFactory.createThirdLogin(context, 11, LXauthBottomLayout.this);
                    thirdLogin.login();
                } else
                    LoggerUtil.show(context, context.getString(R.string.weixin_uninstall));
            }
        });

        findViewById(R.id.tv_qq).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (thirdLogin != null)
                    thirdLogin.onDestory();
                thirdLogin = ThirdLoginFactory.createThirdLogin(context, 2, LXauthBottomLayout.this);
                thirdLogin.login();
            }
        });

        findViewById(R.id.tv_weibo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (thirdLogin != null)
                    thirdLogin.onDestory();
                thirdLogin = ThirdLoginFactory.createThirdLogin(context, 1, LXauthBottomLayout.this);
                thirdLogin.login();
            }
        });

    }

    /**
     * The dialog is dismissed and dropped only while it is showing; the current login object is
     * then released through its onDestory.
     */
    public void onDestroy() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
        if (thirdLogin != null)
            thirdLogin.onDestory();
    }

    private void loginByThirdApp() {
        // A new dialog replaces the field on each call; both network callbacks dismiss whatever
        // dialog the field holds at that moment.
        pd = new TixaProgressDialog(context, "正在登录", false);

        pd.show();
        HashMap<String, String> maps = AbsThirdLogin.getThirdPartyInfo(context, oauthId, oauthType);
        String thirdLogo = maps.get("thirdLogo");
        String thirdName = maps.get("thirdName");
        String thirdGender = maps.get("thirdGender");
        String oauthToken = AbsThirdLogin.getThirdPartyOauthToken(context, oauthId, oauthType);
        String accountType = AbsThirdLogin.getAccountType(oauthType);

        LoggerUtil.d(TAG, "thirdLogo = " + thirdLogo + ",thirdName=" + thirdName + ",thirdGender=" + thirdGender);
        // Gender starts at 1 and becomes 2 only on an exact match with the literal below; null or
        // any other value, such as a missing profile entry, keeps 1.
        int gender = 1;

        if ("女".equals(thirdGender)) {
            gender = 2;
        }
        LoginHandler.authLogin(oauthId, oauthType, oauthToken, accountType, thirdLogo, thirdName, gender, new HttpResponseListener() {

            @Override
            public void onError(Object tag, HTTPException e) {
                if (pd != null)
                    pd.dismiss();
                LoggerUtil.showNetError(context);
            }

            @Override
            public void onComplete(Object tag, String result) {
                if (pd != null)
                    pd.dismiss();
                parseLoginResult(result);
            }
        });
    }

    private void parseLoginResult(String result) {
        JSONObject obj;
        try {
            obj = new JSONObject(result);
            long code = obj.optLong("code");
            boolean status = obj.optBoolean("ok");
            String msg = obj.optString("msg");
            JSONObject json = obj.optJSONObject("data");

            // When the reply has no data object, json is null and this line throws; the catch at
            // the end then shows the generic error text.
            int loginStatus = json.optInt("loginStatus");
            String apiCode = json.optString("apiCode");
            String mobile = json.optString("mobile");
            // When ok is true, the activity is always finished; the account is saved and the main
            // screen opened except when loginStatus is 2 and a mobile is present. When ok is
            // false, the server's msg is shown and the screen stays open.
            if (status) {
                if (loginStatus == 2 && StrUtil.isNotEmpty(mobile)) {

                } else {
                    LoginHandler.loginDB(context, oauthId, "", obj);
                    LoginHandler.enterMainAct(context);
                }
                context.finish();
            } else {
                LoggerUtil.show(context, msg);
            }
        } catch (Exception e) {
            LoggerUtil.show(context, "未知错误");
        }
    }

}
