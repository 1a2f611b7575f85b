package com.valleren.out.journey.share.myShare;

import android.content.Context;

public class ShareFactory {

    /**
     * Type names are case-sensitive. TencentWeibo, Email, unknown and null types all return null,
     * so callers must check.
     */
    public static AbsShare createShare(Context context, String type) {

        AbsShare absShare = null;

        if ("WechatMoments".equals(type)) {
            // The boolean is true for WechatMoments and false for Wechat, and likewise true for
            // QZone.
            absShare = new WXShare(context, true);
        } else if ("Wechat".equals(type)) {
            absShare = new WXShare(context, false);
        } else if ("QQ".equals(type)) {
            absShare = new QQAndrQQZoneShare(context, false);
        } else if ("QZone".equals(type)) {
            absShare = new QQAndrQQZoneShare(context, true);
        } else if ("TencentWeibo".equals(type)) {
            // 腾讯微博暂不支持分享
        } else if ("ShortMessage".equals(type)) {
            absShare = new SmsShare(context);
        } else if ("Email".equals(type)) {
            // 邮箱暂不支持分享
        } else if ("Sinaweibo".equals(type)) {
            absShare = new SinaShare(context);
        }
        return absShare;

    }

}
