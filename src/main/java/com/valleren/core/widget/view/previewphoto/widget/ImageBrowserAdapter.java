/*
 * Serves one zoomable PhotoView per picture to a ViewPager. instantiateItem builds the view,
 * records the picture path on it, starts loading it through GlideImgManager, adds it to the
 * container and caches it by position so getPhotoViewByPosition can hand the live page to callers.
 * destroyItem detaches the view and drops its cache entry. The view itself is the page's key
 * object, which is why isViewFromObject compares by identity.
 */
package com.valleren.core.widget.view.previewphoto.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valleren.core.widget.view.previewphoto.view.PhotoView;
import com.valleren.core.widget.view.selectphoto.bean.ImageBean;
import com.valleren.util.GlideImgManager;

import java.util.HashMap;
import java.util.List;

/**
 * 图片浏览的页面：每页一个可缩放的PhotoView
 */
public class ImageBrowserAdapter extends PagerAdapter {

	private Context context;
	private List<ImageBean> images;
	/**
	 * Keyed by position; an entry is replaced when its page is created again.
	 */
	private HashMap<Integer, PhotoView> cachedMap = new HashMap<Integer, PhotoView>();

	public ImageBrowserAdapter(Context context, List<ImageBean> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages instead of failing.
		return images == null ? 0 : images.size();
	}

	/**
	 * Returns null for a position whose page is not instantiated or has been destroyed.
	 */
	public ImageView getPhotoViewByPosition(int position) {
		return cachedMap.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = images.get(position).path;
		photoView.setTargetImgUrl(path);
		GlideImgManager.getInstance().showImg(context, photoView, path);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cachedMap.put(position, photoView);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The entry is removed only if it still holds this same view, so a newer view already
		// cached for the position is kept.
		if (cachedMap.get(position) == object) cachedMap.remove(position);
	}
}
