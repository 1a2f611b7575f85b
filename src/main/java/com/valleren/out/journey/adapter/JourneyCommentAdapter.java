/*
 * Binds MemberComment rows for the act_comment_list_item layout: avatar image, comment text,
 * author name and creation time. The base adapter inflates rows from getLayoutId and hands each
 * row's holder and item to convert.
 */
package com.valleren.out.journey.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.view.image.CircleImg;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.MemberComment;
import com.valleren.util.DateUtil;
import com.valleren.util.GlideImgManager;

public class JourneyCommentAdapter extends AbsViewHolderAdapter<MemberComment> {

    public JourneyCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_comment_list_item;
    }

    @Override
    public void convert(BaseViewHodler holder, final MemberComment itemData) {
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        CircleImg userHead = (CircleImg) holder.getView(R.id.user_head);
        TextView tvUsername = (TextView) holder.getView(R.id.tv_username);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        // A null item leaves the row's views as they already were, with no avatar load and no text
        // change.
        if (itemData != null) {
            // The context is cast to Activity, so this adapter must be built with an Activity;
            // default_logo serves as both the placeholder and the error image.
            GlideImgManager.getInstance().showImg((Activity) context, userHead, itemData.getImgPath(), R.drawable.default_logo, R.drawable.default_logo);
            tvContent.setText(itemData.getContent());
            tvUsername.setText(itemData.getName());
            // The full date and time to the second is shown here, unlike the date-only lists
            // elsewhere.
            tvDate.setText(DateUtil.dateFormat(itemData.getCreatetime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
