/*
 * Binds a user's MemberComment rows: title, content, date, a score bar hidden for type 3, and
 * thumbnails built from the comma-separated imgPath. The constructor sizes two LayoutParams from
 * the screen width. showMedia then rebuilds the image area on every bind, placing images into
 * horizontal rows of three inside ll_imageLayout.
 */
package com.valleren.out.journey.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valleren.core.config.Constants;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.MemberComment;
import com.valleren.util.DateUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUrlUtil;
import com.valleren.util.PixelUtil;
import com.valleren.util.StrUtil;

public class MyCommentListAdapter extends AbsViewHolderAdapter<MemberComment> {
	public LinearLayout.LayoutParams lpm_mul_shout_img = null;
	/**
	 * Full-width, 230 dp tall size, used when imgPath splits into a single piece.
	 */
	public LinearLayout.LayoutParams lpm_sin_shout_img = null;

	public MyCommentListAdapter(@NonNull Context context) {
		super(context);
		DisplayMetrics ds = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(ds);
		int i_dp = 85;
		// Screens narrower than 720 pixels get 70 dp square thumbnails, and wider ones get 85 dp.
		if (ds.widthPixels < 720) {
			i_dp = 70;
		}
		lpm_mul_shout_img = new LinearLayout.LayoutParams(PixelUtil.dp2px(context, i_dp), PixelUtil.dp2px(context, i_dp));
		lpm_sin_shout_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PixelUtil.dp2px(context, 230.0F));
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_my_comment_list;
	}

	@Override
	public void convert(BaseViewHodler holder, final MemberComment itemData) {
		TextView title = (TextView) holder.getView(R.id.title);
		RatingBar ratingbar = (RatingBar) holder.getView(R.id.ratingbar);

		TextView tv_content = (TextView) holder.getView(R.id.tv_content);
		LinearLayout ll_imageLayout = (LinearLayout) holder.getView(R.id.ll_imageLayout);
		TextView tv_time = (TextView) holder.getView(R.id.tv_time);
		title.setText(itemData.getTitle());
		tv_content.setText(itemData.getContent());
		tv_time.setText(DateUtil.dateFormat(itemData.getCreatetime(), "yyyy-MM-dd"));
		ratingbar.setRating((float) itemData.getScore());
		if(itemData.getType() == 3){
			ratingbar.setVisibility(View.GONE);
		}else{
			ratingbar.setVisibility(View.VISIBLE);
		}
		showMedia(context, itemData, ll_imageLayout, lpm_mul_shout_img, lpm_sin_shout_img);
	}

	private void showMedia(Context context, final MemberComment itemData, LinearLayout multiShoutImgLayout, LinearLayout.LayoutParams lpm_mul_shout_img, LinearLayout.LayoutParams lpm_sin_shout_img) {
		String feedImgStr = itemData.getImgPath();
		if (StrUtil.isNotEmpty(feedImgStr)) {
			multiShoutImgLayout.setVisibility(View.VISIBLE);
			// Clearing first keeps a rebound row from piling new images on top of those from
			// earlier binds.
			multiShoutImgLayout.removeAllViews();
			LinearLayout llAlso = new LinearLayout(context);
			llAlso.setOrientation(LinearLayout.HORIZONTAL);
			// iL counts split pieces, empty ones included: ",a" gives 2, so its single image still
			// gets the multi-image size.
			int iL = feedImgStr.split(",").length;
			for (int i = 0; i < iL; i++) {
				String picPath = feedImgStr.split(",")[i];
				// Empty pieces are skipped but still advance i, and i decides where rows break.
				if (!StrUtil.isEmpty(picPath)) {
					ImageView img = new ImageView(context);
					if (iL == 1) {
						lpm_sin_shout_img.setMargins(5, 0, 0, 5);
						img.setLayoutParams(lpm_sin_shout_img);
					} else {
						lpm_mul_shout_img.setMargins(5, 0, 12, 5);
						img.setLayoutParams(lpm_mul_shout_img);
					}
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					GlideImgManager.getInstance().showImg(context, img, ImageUrlUtil.formatPic(picPath, Constants.DOMAIN_PIC),R.drawable.icon_loding_big,R.drawable.icon_loding_big);
					try {
						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// start a new row every three images
					if (i != 0 && i % 3 == 0) {
						// With five images, indexes 0 to 2 fill the first row, and index 3 closes
						// it and starts a second row that also takes index 4.
						multiShoutImgLayout.addView(llAlso);
						llAlso = new LinearLayout(context);
						llAlso.setOrientation(LinearLayout.HORIZONTAL);
						llAlso.addView(img);
					} else {
						llAlso.addView(img);
					}
				}
			}
			// The last row is added here because the loop only adds a row when it starts the next
			// one; if every piece is empty this adds an empty row.
			multiShoutImgLayout.addView(llAlso);
		} else {
			// A missing or empty image path hides the whole image area.
			multiShoutImgLayout.setVisibility(View.GONE);
		}
	}
}
