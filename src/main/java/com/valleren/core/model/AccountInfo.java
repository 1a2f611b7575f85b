/*
 * Serializable account record holding the login passport and password, an API code and a UserInfo.
 * The JSON constructor reads the response's data object and copies its fields into a new UserInfo.
 * It turns the photo value into the logo through ImageUrlUtil.formatPic with Constants.DOMAIN_PIC.
 */
package com.valleren.core.model;

import android.content.Context;

import com.valleren.core.config.Constants;
import com.valleren.util.ImageUrlUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AccountInfo implements Serializable {

    private static final long serialVersionUID = -6571554737638762957L;
    private String passport;
    private String passWord;
    private UserInfo userInfo;

    private String apiCode;

    public AccountInfo() {
    }


    /**
     * json must contain a "data" object. Otherwise optJSONObject returns null and the next line
     * throws NullPointerException. Fields missing from data come through as optString's empty
     * default for strings and as 0 for the id.
     */
    public AccountInfo(Context context, String passport, String password, JSONObject json) {
        this.passport = passport;
        this.passWord = password;
        JSONObject jsonData = json.optJSONObject("data");
        apiCode = jsonData.optString("apiCode");
        long accountId = jsonData.optLong("id");
        String nickName = jsonData.optString("name");
        String mobileStr = jsonData.optString("mobile");
        String introduce = jsonData.optString("introduce");
        String email = jsonData.optString("email");
        String photo = jsonData.optString("photo");
        String username = jsonData.optString("username");
        UserInfo ui = new UserInfo();
        ui.setId(accountId);
        ui.setName(nickName);
        ui.setMobile(mobileStr);
        ui.setIntroduce(introduce);
        ui.setEmail(email);
        ui.setUsername(username);
        ui.setLogo(ImageUrlUtil.formatPic(photo, Constants.DOMAIN_PIC));
        this.userInfo = ui;
    }

    /**
     * Delegates to getUserInfo, so it still returns a value when no UserInfo has been set.
     */
    @Deprecated
    public long getAccountId() {

        return getUserInfo().getId();
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    /**
     * Never returns null. When no UserInfo is set, each call returns a fresh, unstored instance,
     * so changes made to it are lost; use setUserInfo to attach one.
     */
    public UserInfo getUserInfo() {
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
