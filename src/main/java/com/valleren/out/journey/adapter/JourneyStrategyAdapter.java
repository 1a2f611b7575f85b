/*
 * Binds Travels rows for the fra_strategy_list_item layout: cover and avatar images loaded after
 * HttpImgUrlUtil.formatUrlHasHttp, the title, three counts, date, author, place, and a label shown
 * only for recommended items. Praise taps go to the listener set through setOnPraiseListener,
 * together with the row's position.
 */
package com.valleren.out.journey.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.view.image.CircleImg;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Travels;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.DateUtil;
import com.valleren.util.GlideImgManager;

public class JourneyStrategyAdapter extends AbsViewHolderAdapter<Travels> {
	/**
	 * Optional; while it is null, praise taps do nothing.
	 */
	private OnPraiseClickListener mOnPraiseClickListener;

	public void setOnPraiseListener(OnPraiseClickListener onPraiseClickListener) {
		this.mOnPraiseClickListener = onPraiseClickListener;
	}

	public JourneyStrategyAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fra_strategy_list_item;
	}

	@Override
	public void convert(final BaseViewHodler holder, final Travels itemData) {
		ImageView ivBg = (ImageView) holder.getView(R.id.iv_bg);
		TextView tvContent = (TextView) holder.getView(R.id.tv_content);
		TextView tvLabel = (TextView) holder.getView(R.id.tv_label);
		TextView tvAddress = (TextView) holder.getView(R.id.tv_address);
		CircleImg userHead = (CircleImg) holder.getView(R.id.user_head);
		TextView tvUsername = (TextView) holder.getView(R.id.tv_username);
		TextView tvDate = (TextView) holder.getView(R.id.tv_date);
		TextView tvBrowse = (TextView) holder.getView(R.id.tv_browse);
		TextView tvComment = (TextView) holder.getView(R.id.tv_comment_count);
		TextView tvPraise = (TextView) holder.getView(R.id.tv_praise_count);

		// Both image loads cast the context to Activity, so the adapter must be created with one;
		// icon_loding_big and default_logo act as the placeholder and error images.
		GlideImgManager.getInstance().showImg((Activity) context, ivBg, HttpImgUrlUtil.formatUrlHasHttp(itemData.getImagesThum()), R.drawable.icon_loding_big, R.drawable.icon_loding_big);
		GlideImgManager.getInstance().showImg((Activity) context, userHead, HttpImgUrlUtil.formatUrlHasHttp(itemData.getPhoto()), R.drawable.default_logo,R.drawable.default_logo );
		tvContent.setText(itemData.getTitle());
		// Appending an empty string turns each numeric count into text; an int passed straight to
		// setText would be read as a string resource id.
		tvComment.setText(itemData.getCommentnumber() + "");
		tvPraise.setText(itemData.getPraisenumber() + "");
		tvBrowse.setText(itemData.getBrowsingnumber() + "");
		tvDate.setText(DateUtil.dateFormat(itemData.getCreatime(), "yyyy-MM-dd"));

		tvUsername.setText(itemData.getName());
		tvAddress.setText(itemData.getPositionDescription());

		tvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPraiseClickListener != null) {
					// holder.getPosition() is read at tap time, so the listener gets the position
					// the holder has when it is tapped, not the one from the bind.
					mOnPraiseClickListener.onPraise(v,holder.getPosition());
				}
			}
		});

		// Both branches set visibility, so a row bound earlier with recommend 1 does not keep its
		// label for an item with any other value.
		if(itemData.getRecommend() == 1){
			tvLabel.setVisibility(View.VISIBLE);
		} else {
			tvLabel.setVisibility(View.GONE);
		}
	}

	public interface OnPraiseClickListener {
		void onPraise(View view,int position);
	}
}
