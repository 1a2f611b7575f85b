/*
 * Application subclass that keeps one process-wide instance and an in-memory account record backed
 * by a file in the app's files directory. onCreate stores the instance and loads the account
 * first, falling back to an empty AccountInfo. It then builds the Volley queue, sets Glide's
 * default placeholder images, initialises OriginalPictureManager, copies the Baidu map key from
 * manifest metadata into Constants, and finally initialises the Baidu SDK. Account getters read
 * through getAccountInfo. Setters update the cached object and rewrite the file together, so
 * memory and disk hold the same record.
 */
package com.valleren.core.widget.application;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.valleren.R;
import com.valleren.core.config.Constants;
import com.valleren.core.controller.OriginalPictureManager;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.model.AccountInfo;
import com.valleren.core.model.UserInfo;
import com.valleren.util.FileUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.StrUtil;

public class Application extends MultiDexApplication {
    private final String TAG = Application.class.getSimpleName();

    private static Application instance;
    public static final int ACCOUNT_VERSION = 1;//账户版本

    /**
     * The file name embeds ACCOUNT_VERSION, so version 1 gives "accountinfo_1"; raising the
     * version makes reads look for a different file, and the old one is no longer loaded.
     */
    public static final String LOCAL_ACCOUNTINFO_NAME = "accountinfo_" + ACCOUNT_VERSION;//本地账号信息文件名

    public static Application getInstance() {
        return instance;
    }

    protected AccountInfo accountInfo;


    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs.
        instance = this;
        // After this line the cache is not null, because getAccountInfoFromFile returns a new
        // AccountInfo instead of null.
        accountInfo = getAccountInfoFromFile();
        initVolley();
        initInternal();
        initBaiduMapAK();
        // Runs after initBaiduMapAK so the key is already copied into Constants.
        SDKInitializer.initialize(this);
        
    }

    private void initInternal() {
        GlideImgManager.Config config = new GlideImgManager.Config();
        config.setLoadingImgRes(R.drawable.app_default_search_logo).setErrorImgRes(R.drawable.app_default_search_logo_false);
        GlideImgManager.getInstance().initDefaultConfig(config);
        OriginalPictureManager.getInstance().init(this);
    }

    private void initVolley() {
        volleyRequestQueue = Volley.newRequestQueue(this);
    }

    private RequestQueue volleyRequestQueue;

    public RequestQueue getVolleyRequestQueue() {
        // Lazily creates the queue from the application context if onCreate has not built it yet.
        if (volleyRequestQueue == null) {
            volleyRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyRequestQueue;
    }


    private void initBaiduMapAK() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure Constants.BAIDU_MAP_AK keeps whatever value it had before.
            return;
        }
        String ak = appInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
        Constants.BAIDU_MAP_AK = ak;
    }


    /**
     * 从本地获取账户信息
     */
    public AccountInfo getAccountInfoFromFile() {
        String path = getFilesDir().getPath() + "/";
        // Reads "<filesDir>/accountinfo_1" and casts the stored object to AccountInfo.
        AccountInfo accountInfo = (AccountInfo) FileUtil.getFile(path + LOCAL_ACCOUNTINFO_NAME);
        // A null result becomes a fresh AccountInfo, so callers never handle null here.
        if (accountInfo == null) {
            return new AccountInfo();
        } else {
            return accountInfo;
        }
    }

    /**
     * 保存账户信息到本地
     */
    public void saveAccountInfoToFile(AccountInfo accountInfo) {
        String path = getFilesDir().getPath() + "/";
        // Directory and name are passed separately but resolve to the same path that
        // getAccountInfoFromFile reads.
        FileUtil.saveFile(path, LOCAL_ACCOUNTINFO_NAME, accountInfo);
    }

    /**
     * 更新缓存账号信息
     */
    public void setAccountInfo(AccountInfo accountInfo) {
        // Cache is updated first, then the same object is persisted.
        this.accountInfo = accountInfo;
        saveAccountInfoToFile(accountInfo);
    }

    /**
     * 获取账号信息
     */
    public AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            return getAccountInfoFromFile();
        }
        return accountInfo;
    }

    /**
     * 清除账户信息
     */
    public void clearAccountInfo() {
        // Null is persisted, and the cache is reset to an empty AccountInfo rather than null, so
        // getters keep reading the cached object.
        saveAccountInfoToFile(null);
        accountInfo = new AccountInfo();
    }

    /**
     * 重新设置个人信息
     */
    public void updateUserInfo(UserInfo userInfo) {

        // Only a record whose id equals the current account id may replace it; null or a different
        // user is logged and ignored.
        if (userInfo == null || userInfo.getId() != getAccountId()) {
            LoggerUtil.e("account", "cloudContact contact is invalid!!!");
            return;
        }
        // Mutates the cached account, then setAccountInfo writes it to the file.
        accountInfo.setUserInfo(userInfo);
        setAccountInfo(accountInfo);
    }

    /**
     * 更改昵称
     */
    public void updateUserName(String name) {
        if (name == null)
            return;

        // getUserInfo returns the cached object, so setName changes it in place before
        // updateUserInfo checks the id and saves.
        UserInfo userInfo = getUserInfo();
        userInfo.setName(name);
        updateUserInfo(userInfo);
    }

    /**
     * 更改头像
     */
    public void updateUserLogo(String logoUrl) {
        if (logoUrl == null) {
            return;
        }
        UserInfo userInfo = getUserInfo();
        userInfo.setLogo(logoUrl);
        updateUserInfo(userInfo);
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin() {
        // An id of 0 or below counts as logged out.
        return getAccountId() > 0;
    }

    /**
     * 得到用户ID
     */
    public long getAccountId() {
        return getAccountInfo().getUserInfo().getId();
    }

    /**
     * 得到用户凭证
     */
    public String getApiCode() {

        return getAccountInfo().getApiCode();
    }

    /**
     * 得到用户名称
     */
    public String getName() {

        // Falls back to the username when the name is empty or is the literal text "null"; for
        // example, a stored name of "null" returns the username.
        if (!"null".equals(getAccountInfo().getUserInfo().getName()) && !StrUtil.isEmpty(getAccountInfo().getUserInfo().getName())) {
            return getAccountInfo().getUserInfo().getName();
        } else {
            return getAccountInfo().getUserInfo().getUsername();
        }
    }

    /**
     * 得到用户头像
     */
    public String getLogo() {
        return getAccountInfo().getUserInfo().getLogo();
    }

    /**
     * 用户信息
     */
    public UserInfo getUserInfo() {
        return getAccountInfo().getUserInfo();
    }

}
