/*
 * Builds and recognizes string tags for chat-list entries by putting the IM.LIST$ prefix before
 * the ids joined with underscores.
 */
package com.valleren.core.controller;

import android.text.TextUtils;

import com.valleren.core.widget.view.CusRedPointCleanerView;

/**
 * 清除红点的管理类
 *
 */

public class RedPointCleanerManager {

    public final static String SPLIT_STR = "_";

    public final static String HEAD_IM_LIST = "IM.LIST$";
    public static CusRedPointCleanerView redPointCleanerViewForMainSubFragment;

    /**
     * 获取聊天列表的tag（根据IM区分）
     *
     * @param talker
     * @param to
     * @param chatType
     * @return
     */
    public static String genIMListTag(long talker, long to, int chatType) {
        // For example, talker 12, to 34 and chatType 1 give "IM.LIST$12_34_1".
        return HEAD_IM_LIST + talker + SPLIT_STR + to + SPLIT_STR + chatType;
    }

    /**
     * 验证是否IM-LIST类型
     *
     * @param tag
     * @return
     */
    public static boolean isIMList(String tag) {
        // Null or empty tags return false. Otherwise only the prefix is checked, not the rest of
        // the format.
        return TextUtils.isEmpty(tag) ? false : tag.startsWith(HEAD_IM_LIST);
    }
}
