/*
 * Shares to a WeChat chat, or to Moments when timeline is true, through ThirdPartySdk, then toasts
 * the reported result; a null content is ignored.
 */
package com.valleren.out.journey.share.myShare;

import android.content.Context;
import android.widget.Toast;

import signin.ThirdPartySdk;

/**
 * 分享到微信好友，或 timeline 为 true 时分享到朋友圈
 */
public class WXShare extends AbsShare {

    private boolean timeline;

    public WXShare(Context context, boolean timeline) {
        super(context);
        this.timeline = timeline;
    }

    @Override
    public void share(ShareContent shareContent) {
        if (shareContent != null) {
            // Both targets get the same four fields; only the platform name differs.
            boolean ok = ThirdPartySdk.share(timeline ? "WechatMoments" : "Wechat", shareContent.getTitle(),
                    shareContent.getContent(), shareContent.getUrl(), shareContent.getPicUrl());
            Toast.makeText(context, ok ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
