/*
 * Binds MemberOrder rows for the item_order_list layout: the first logo image, title, price, start
 * date and a status button whose text and background come from getOrderState. Taps on the status
 * button pass the whole order to the OnStatusClickListener, when one is set.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.core.config.Constants;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.MemberOrder;
import com.valleren.util.DateUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUrlUtil;

public class OrderListAdapter extends AbsViewHolderAdapter<MemberOrder> {
	private OnStatusClickListener listener;

	public OrderListAdapter(@NonNull Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_list;
	}

	@Override
	public void convert(BaseViewHodler holder, final MemberOrder itemData) {
		ImageView logo = (ImageView) holder.getView(R.id.img);
		TextView cover = (TextView) holder.getView(R.id.cover);
		TextView title = (TextView) holder.getView(R.id.title);
		TextView tv_time = (TextView) holder.getView(R.id.tv_time);
		TextView tv_price = (TextView) holder.getView(R.id.tv_price);
		TextView tv_play = (TextView) holder.getView(R.id.tv_play);
		// Only the first comma-separated logo entry is loaded; getLogo must be non-null for the
		// split to run.
		String[] imageList = itemData.getLogo().split(",");
		if (imageList != null && imageList.length > 0) {
			GlideImgManager.getInstance().showImg(context, logo, ImageUrlUtil.formatPic(imageList[0],Constants.DOMAIN_PIC));
		} else {
			GlideImgManager.getInstance().showImg(context, logo, ImageUrlUtil.formatPic(itemData.getLogo(), Constants.DOMAIN_PIC));
		}
		title.setText(itemData.getTitle());
		// The cover view is hidden for every order.
		cover.setVisibility(View.GONE);
		// The price gets a currency sign before it and a fixed suffix after it, so 120 shows as
		// ￥120 followed by that suffix.
		tv_price.setText("￥" + itemData.getPrice() + "起");
		tv_time.setText("下单日期:" + DateUtil.dateFormat(itemData.getStartTime(), "yyyy-MM-dd"));
		getOrderState(tv_play, itemData.getStatus());
		// The listener field is read at tap time, so a setListener call made after binding still
		// takes effect.
		tv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onStatusClick(itemData);
				}
			}
		});
	}

	/**
	 * Maps a status code to a label and background: 0, 1 and 2 use bgd_order_status_1, -1 uses
	 * bgd_order_status_2, and 3 and -2 use bgd_order_status_3. Any other code sets empty text and
	 * leaves the background unchanged, which may still be the one from an earlier bind.
	 */
	public void getOrderState(TextView textView, int status) {
		String orderState = "";
		switch (status) {
		case 0:
			orderState = "立即付款";
			textView.setBackgroundResource(R.drawable.bgd_order_status_1);
			break;
		case 1:
			orderState = "待使用";
			textView.setBackgroundResource(R.drawable.bgd_order_status_1);
			break;
		case 2:
			orderState = "评价";
			textView.setBackgroundResource(R.drawable.bgd_order_status_1);
			break;
		case 3:
			orderState = "已评论";
			textView.setBackgroundResource(R.drawable.bgd_order_status_3);
			break;
		case -1:
			orderState = "退款处理中";
			textView.setBackgroundResource(R.drawable.bgd_order_status_2);
			break;
		case -2:
			orderState = "退款成功";
			textView.setBackgroundResource(R.drawable.bgd_order_status_3);
			break;
		}
		textView.setText(orderState);
	}

	public OnStatusClickListener getListener() {
		return listener;
	}

	public void setListener(OnStatusClickListener listener) {
		this.listener = listener;
	}

	public interface OnStatusClickListener {
		void onStatusClick(MemberOrder order);
	}
}
