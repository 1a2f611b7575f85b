/*
 * Packs a ShareContent into the data object that WBShareActivity reads, and starts that activity
 * with it under the extra key_share_data. Null content starts nothing. The app name from resources
 * is always sent as the default text.
 */
package com.valleren.out.journey.share.myShare;

import android.content.Context;
import android.content.Intent;

import com.valleren.core.widget.application.Application;
import com.valleren.out.journey.R;
import com.valleren.util.StrUtil;

public class SinaShare extends AbsShare {

    public SinaShare(Context context) {
        super(context);
    }

    @Override
    public void share(ShareContent shareContent) {
        if (shareContent != null) {
            Intent intent = new Intent(context, WBShareActivity.class);
            WBShareActivity.SinaShareData data = new WBShareActivity.SinaShareData();
            // The type code depends on which fields are present: picture and link give 5, a
            // picture alone gives 2, and anything else gives 1. A link without a picture therefore
            // falls to 1, and the link is not passed.
            if (StrUtil.isNotEmpty(shareContent.getPicUrl())
                    && StrUtil.isNotEmpty(shareContent.getUrl())) {
                data.shareDataType = 5;
                data.actionUrl = shareContent.getUrl();
                data.shareImageUrl = shareContent.getPicUrl();
            } else if (StrUtil.isNotEmpty(shareContent.getPicUrl())) {
                data.shareDataType = 2;
                data.shareImageUrl = shareContent.getPicUrl();
            } else {
                data.shareDataType = 1;
            }
            data.shareSummary = shareContent.getContent();
            data.defaultText = Application.getInstance().getResources()
                    .getString(R.string.app_name);
            data.mediaTitle = shareContent.getTitle();
            // A missing keyword becomes an empty description rather than null.
            data.mediaDescription = StrUtil.isNotEmpty(shareContent
                    .getKeyword()) ? shareContent.getKeyword() : "";
            intent.putExtra("key_share_data", data);
            context.startActivity(intent);
        }
    }
}
