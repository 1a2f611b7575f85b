/*
 * Shows a grid of picked images, each from a local path or a server-relative path, as square
 * thumbnails with a delete button. While fewer than Config.limit images are held, one add cell
 * follows them. The list passed to setData is held by reference, so a delete here also shrinks the
 * caller's list. The add cell starts the picker activity with the request code kept in this
 * adapter.
 */
package com.valleren.out.journey.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valleren.core.config.Constants;
import com.valleren.core.widget.view.selectphoto.bean.ImageBean;
import com.valleren.core.widget.view.selectphoto.tools.Config;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUrlUtil;
import com.valleren.util.PixelUtil;
import com.valleren.util.StrUtil;

import java.util.List;

/**
 * 作用：   展示动态添加的图片，未达上限时最后一个为添加图片按钮
 */

public class AddPicAdapter extends BaseAdapter {
	/**
	 * Held by reference and must be set through setData before the adapter is queried, because
	 * getCount and getView dereference it.
	 */
	private List<ImageBean> mLocalPicUri;
	private final int REQUST_SELECT_PIC = 1;
	private Activity mContext;
	private int mMaxLimiteNum;
	private final int mW;

	public AddPicAdapter(Activity context) {
		mContext = context;
		mMaxLimiteNum = Config.limit;
		// Cell side in pixels is the screen width minus 50dp, split into four columns. On a 1080px
		// screen at density 3 this is (1080 - 150) / 4 = 232.
		mW = (PixelUtil.getScreenWidth(context) - PixelUtil.dp2px(context, 50.0f)) / 4;
	}
	public void setData(List<ImageBean> initUrls) {
		mLocalPicUri = initUrls;
	}

	@Override
	public int getCount() {
		// Adds one slot for the add button while under the limit. With a limit of 9 and 3 images
		// this returns 4; at 9 images it returns 9 and the button disappears.
		return mLocalPicUri.size() < mMaxLimiteNum ? mLocalPicUri.size() + 1
				: mLocalPicUri.size();
	}

	@Override
	public ImageBean getItem(int position) {
		// Valid only below the list size, because the add-button slot has no item; getView never
		// asks for that slot.
		return mLocalPicUri.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and a new view is built on every call.
		View convertV = null;
		// With no images, position 0 is the only cell and it shows the add button.
		if (mLocalPicUri.size() == 0) {
			convertV=getSelectImageButton();
		} else if (position < mLocalPicUri.size()) {
			convertV = View.inflate(mContext,
					R.layout.view_create_photo_item, null);
			FrameLayout photoFrame = (FrameLayout) convertV
					.findViewById(R.id.photoFrame);
			ImageView photoImage = (ImageView) convertV
					.findViewById(R.id.photoImage);
			photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageView del = (ImageView) convertV.findViewById(R.id.del);
			photoFrame.setLayoutParams(new RelativeLayout.LayoutParams(mW,
					mW));
			String imgUrl=getItem(position).path;
			// Local files go through GlideImgManager. Any other path is treated as server-relative
			// and prefixed with Constants.DOMAIN_PIC before Glide loads it. An empty path leaves
			// the image blank.
			if(StrUtil.isNotEmpty(imgUrl)){
				if (ImageUrlUtil.isLocalPath(imgUrl)) {
					GlideImgManager.getInstance().showImg(mContext, photoImage, imgUrl);
				} else {
					imgUrl = Constants.DOMAIN_PIC + imgUrl;
					Glide.with(mContext).load(imgUrl).into(photoImage);
				}
			}
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured when this view was built.
					// notifyDataSetChanged then rebuilds every cell, so later images shift down
					// and the add cell comes back once the count drops under the limit.
					mLocalPicUri.remove(position);
					notifyDataSetChanged();
				}
			});
		}else if(position==mLocalPicUri.size()){
			convertV=getSelectImageButton();
		}
		return convertV;
	}
	private View getSelectImageButton() {
		Button button = new Button(mContext);
		button.setBackgroundResource(
				R.drawable.create_icon_add);
		button.setLayoutParams(new AbsListView.LayoutParams(
				mW, mW));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去选择照片
				IntentHelper.gotoPicSelectAct(mContext,REQUST_SELECT_PIC);
			}
		});
		return button;
	}

}
