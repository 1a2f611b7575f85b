/*
 * Opens the SMS composer with the share text as its body; a null content does nothing.
 */
package com.valleren.out.journey.share.myShare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valleren.util.StrUtil;

/**
 * 短信分享：打开系统短信编辑，正文为分享内容加链接
 */
public class SmsShare extends AbsShare {

    public SmsShare(Context context) {
        super(context);
    }

    @Override
    public void share(ShareContent shareContent) {
        if (shareContent != null) {
            String body = shareContent.getContent();
            // For content "Great trip" and url U the body becomes "Great trip U"; an empty url
            // adds nothing.
            if (StrUtil.isNotEmpty(shareContent.getUrl())) {
                body = body + " " + shareContent.getUrl();
            }
            // smsto: with no number opens a message without a recipient.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", body);
            context.startActivity(intent);
        }
    }
}
