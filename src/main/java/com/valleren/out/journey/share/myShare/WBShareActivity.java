/*
 * Sends one Weibo share built from the SinaShareData extra, toasts whether ThirdPartySdk reported
 * success and closes at once; without the extra it only closes.
 */
package com.valleren.out.journey.share.myShare;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.valleren.util.StrUtil;

import java.io.Serializable;

import signin.ThirdPartySdk;

/**
 * 微博分享页：按 key_share_data 的类型组成微博（1 文字，2 文字+图片，5 文字+图片+网页）交给微博，然后关闭
 */
public class WBShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SinaShareData data = (SinaShareData) getIntent().getSerializableExtra("key_share_data");
        if (data != null) {
            String text = StrUtil.isNotEmpty(data.shareSummary) ? data.shareSummary : data.defaultText;
            // Only type 5 sends a title and a page link; type 1 drops the image, and any other
            // type, such as 2, sends text and image.
            boolean withPage = data.shareDataType == 5;
            boolean ok = ThirdPartySdk.share("Sinaweibo", withPage ? data.mediaTitle : null, text,
                    withPage ? data.actionUrl : null, data.shareDataType == 1 ? null : data.shareImageUrl);
            Toast.makeText(this, ok ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        }
        // Reached on every path, so this activity never stays on screen.
        finish();
    }

    public static class SinaShareData implements Serializable {
        /**
         * 1 文字，2 图片，5 图片+链接
         */
        public int shareDataType;
        public String actionUrl;
        public String shareImageUrl;
        public String shareSummary;
        public String defaultText;
        public String mediaTitle;
        public String mediaDescription;
    }
}
