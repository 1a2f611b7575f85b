/*
 * Pages through a list of image paths as zoomable PhotoViews. When the pager builds a page, it
 * starts the original's download and shows either the downloaded original or a thumbnail through
 * Glide; once the image is ready, the scale type is adjusted from its size. Built pages are kept
 * in cachedMap by position, so getPhotoViewByPosition returns the live PhotoView until destroyItem
 * drops it. The view-tap listener is read while a page is built, so it reaches only pages built
 * after setOnViewTapListener, but the item click listener is looked up at each click and can be
 * set at any time.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valleren.core.controller.OriginalPictureManager;
import com.valleren.core.widget.view.previewphoto.tools.PhotoViewAttacher;
import com.valleren.core.widget.view.previewphoto.view.PhotoView;
import com.valleren.out.journey.R;
import com.valleren.util.AndroidSysUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUrlUtil;
import com.valleren.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TouchImagePagerAdapter extends PagerAdapter {

    /**
     * Defaults to empty so that a null photos argument gives a count of zero; otherwise the
     * caller's list is kept by reference, not copied.
     */
    private List<String> mPhotos = new ArrayList<String>();
    /**
     * Keyed by position. An entry is overwritten when its page is re-created and is removed by
     * destroyItem.
     */
    private HashMap<Integer, PhotoView> cachedMap = new HashMap<Integer, PhotoView>();
    private Context context;
    private OriginalPictureManager pictureManager;

    private static final float MAX_SCALE = 3.0f;
    protected OnItemClickListener mOnItemClickListener;
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private float deviceWidth, deviceHeight;

    public TouchImagePagerAdapter(Context context, List<String> photos) {
        this.context = context;
        pictureManager = OriginalPictureManager.getInstance();
        // The shared OriginalPictureManager is initialised here, before instantiateItem asks it to
        // download and look up originals.
        pictureManager.init(context);
        deviceWidth = AndroidSysUtil.getDeviceWidth(context);
        deviceHeight = AndroidSysUtil.getDeviceHeight(context);
        if (photos != null) {
            this.mPhotos = photos;
        }
    }

    public interface OnItemClickListener {
        public void onItemClicked(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    public PhotoView getPhotoViewByPosition(int position) {
        return cachedMap.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;

    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        String path = mPhotos.get(position);
        // A download of the original starts each time the page is built. The local original is
        // used only when its path is non-empty and the download has finished; otherwise the form
        // returned by parsePhotoThumbnailPic with 1280 is loaded.
        pictureManager.startDownloading(path);
        if (!TextUtils.isEmpty(pictureManager.getOriginalPicturePath(path))
                && pictureManager.isOriginalPictureDownloaded(path)) {
            path = pictureManager.getOriginalPicturePath(path);
        } else {
            path = ImageUrlUtil.parsePhotoThumbnailPic(path,
                    1280);
        }

        final PhotoView photoView = new PhotoView(
                container.getContext());
        photoView.setOnViewTapListener(onViewTapListener);
        photoView.setTargetImgUrl(path);
        cachedMap.put(position, photoView);


        AndroidSysUtil.openHardWareAccelerate(photoView, true);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The default logo is shown CENTER_INSIDE until Glide delivers the image.
        photoView.setImageResource(R.drawable.app_default_search_logo);
        GlideImgManager.getInstance().showImgWithThumbnail(context, photoView, path,
                ImageView.ScaleType.FIT_CENTER, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        try {

                            // GIFs stay CENTER_INSIDE. For a bitmap, the intrinsic size is read
                            // and ImageUtil picks the scale type; any other resource type passes 0
                            // x 0. A CENTER_CROP result sets the go-to-top flag.
                            int width = 0;
                            int height = 0;
                            if (resource instanceof GifDrawable) {
                                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else {
                                if (resource instanceof GlideBitmapDrawable) {
                                    GlideBitmapDrawable sd = (GlideBitmapDrawable) resource;
                                    width = sd.getIntrinsicWidth();
                                    height = sd.getIntrinsicHeight();
                                } else if (resource instanceof Bitmap) {
                                    Bitmap bitmap = (Bitmap) resource;
                                    width = bitmap.getWidth();
                                    height = bitmap.getHeight();
                                }

                                ImageView.ScaleType type = ImageUtil.imageHwaAndScaleTypeAutoFix(context, photoView, width, height);
                                if (type == ImageView.ScaleType.CENTER_CROP) {
                                    photoView.setGotoTopFlag(true);
                                }
                            }
                        } catch (Exception e) {

                            // A failure while sizing switches this view to software rendering
                            // instead of escaping the Glide callback.
                            AndroidSysUtil.openHardWareAccelerate(photoView, false);
                        }
                        // Returning false lets Glide still put the resource into photoView.
                        return false;
                    }
                });

        container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // position is the one captured when the page was built. Long press and click both
                // report it through the same listener, and the long press returns false, so it is
                // left unconsumed.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(v, position);
                }
                return false;
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(v, position);
                }
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view and drops its cachedMap entry.
        container.removeView((View) object);
        // The identity check stops this call from removing a newer PhotoView stored for the same
        // position when the page was rebuilt before the old one was destroyed.
        if (cachedMap.get(position) == object) cachedMap.remove(position);
    }

}
