/*
 * Shows a bottom menu of share targets and turns the picked entry into a concrete share object.
 * The labels and the type keys are parallel arrays. A click at position i takes TYPES[i], passes
 * it to createShare, and calls share on the result with the content given to showShareMenu. All
 * six menu types map to a non-null share object.
 */
package com.valleren.out.journey.share.myShare;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valleren.core.widget.view.CusListMenuDialog;

public class ShareFactory {

    /**
     * Entry i must stay aligned with TYPES[i]; for example, position 1 selects WechatMoments.
     */
    private static final String[] MENU_LIST_STR = { "微信好友", "微信朋友圈", "QQ", "QQ空间", "短信", "新浪微博" };
    private static final String[] TYPES = { "Wechat", "WechatMoments", "QQ", "QZone", "ShortMessage", "Sinaweibo" };

    /**
     * 分享菜单：底部列出可分享的目标，选中的目标分享 content
     */
    public static void showShareMenu(final Context context, final ShareContent content) {
        CusListMenuDialog menu = new CusListMenuDialog(context, MENU_LIST_STR);
        menu.setPositionClickListener(new CusListMenuDialog.onDialogItemClickListener() {
            @Override
            public void onDialogClick(BaseAdapter adapter, int position) {
                createShare(context, TYPES[position]).share(content);
            }
        });
        menu.showBottomDialog();
    }

    public static AbsShare createShare(Context context, String type) {

        // Stays null for TencentWeibo, Email and any unmatched string, so direct callers must
        // check before calling share.
        AbsShare absShare = null;

        if ("WechatMoments".equals(type)) {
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
