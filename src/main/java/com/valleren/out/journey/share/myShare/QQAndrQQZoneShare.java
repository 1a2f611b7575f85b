/*
 * Shares to QQ, or to QQ Zone when the constructor flag is set, through ThirdPartySdk, and toasts
 * whether the SDK reported success; a null content is ignored with no toast.
 */
package com.valleren.out.journey.share.myShare;

import android.content.Context;
import android.widget.Toast;

import signin.ThirdPartySdk;

/**
 * 分享到 QQ 好友，或 qzone 为 true 时分享到 QQ 空间
 */
public class QQAndrQQZoneShare extends AbsShare {

    private boolean qzone;

    public QQAndrQQZoneShare(Context context, boolean qzone) {
        super(context);
        this.qzone = qzone;
    }

    @Override
    public void share(ShareContent shareContent) {
        if (shareContent != null) {
            boolean ok = ThirdPartySdk.share(qzone ? "QZone" : "QQ", shareContent.getTitle(),
                    shareContent.getContent(), shareContent.getUrl(), shareContent.getPicUrl());
            Toast.makeText(context, ok ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
