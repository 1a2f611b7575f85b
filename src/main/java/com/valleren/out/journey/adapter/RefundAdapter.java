/*
 * Binds MemberOrder rows for refunds with the same item_order_list layout as the order list, but
 * with a travel-date label and refund status codes in getOrderState. Status taps hand the order to
 * this class's own OnStatusClickListener, a separate type from OrderListAdapter's.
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

public class RefundAdapter extends AbsViewHolderAdapter<MemberOrder> {
	private OnStatusClickListener listener;

	public RefundAdapter(@NonNull Context context) {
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
			GlideImgManager.getInstance().showImg(context, logo, ImageUrlUtil.formatPic(imageList[0], Constants.DOMAIN_PIC));
		} else {
			GlideImgManager.getInstance().showImg(context, logo, ImageUrlUtil.formatPic(itemData.getLogo(), Constants.DOMAIN_PIC));
		}
		title.setText(itemData.getTitle());
		cover.setVisibility(View.GONE);
		tv_price.setText("￥" + itemData.getPrice() + "起");
		// The date prefix differs from the order list, but the value shown is still the order's
		// start time.
		tv_time.setText("出行日期:" + DateUtil.dateFormat(itemData.getStartTime(), "yyyy-MM-dd"));
		getOrderState(tv_play, itemData.getStatus());
		// The order captured at bind is the one passed on a tap; with no listener set, the tap
		// does nothing.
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
	 * Code 1 gives bgd_order_status_1, -1 gives bgd_order_status_2 and -2 gives
	 * bgd_order_status_3. Any other code, 0 included, sets empty text and keeps whatever
	 * background the view already had.
	 */
	public void getOrderState(TextView textView, int status) {
		String orderState = "";
		switch (status) {
			case 1:
				orderState = "立即退款";
				textView.setBackgroundResource(R.drawable.bgd_order_status_1);
				break;
			case -1:
				orderState = "等待处理";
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
