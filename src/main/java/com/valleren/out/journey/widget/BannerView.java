/*
 * Shows pictures in a ViewPager with one dot per picture over its bottom edge, and turns the pager
 * one page every SCROLL_DELAY ms while the view is attached to a window. Advert items give their
 * picture through getImg(), and any other item is made into a url with String.valueOf. Auto-scroll
 * runs through mHandler and mScrollTask: attaching or the pager going idle starts it, and
 * detaching or a finger drag stops it. startScroll removes any pending task before posting, so
 * repeated starts do not stack. Taps go to the optional OnBannerClickListener with the page index.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleren.out.journey.R;
import com.valleren.out.journey.model.Advert;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

/**
 * 广告轮播图: pictures of Advert items (or plain picture urls) in a pager, with a dot per picture,
 * turning to the next one every few seconds while shown; a tap reports the picture's index.
 */
public class BannerView extends FrameLayout {
    /**
     * Delay in ms between automatic page turns, and before the first turn after each start.
     */
    private static final long SCROLL_DELAY = 3000;

    private ViewPager mViewPager;
    private LinearLayout mDotLyout;
    private ArrayList<Object> mItems;
    private OnBannerClickListener mListener;
    private Handler mHandler = new Handler();
    /**
     * The modulo wraps the last page back to page 0, e.g. with 3 items page 2 goes to (2 + 1) % 3
     * = 0. The task reposts itself, so it keeps running until stopScroll removes it; startScroll
     * only posts it with at least two items, so the modulo never sees 0.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mItems.size(), true);
            mHandler.postDelayed(this, SCROLL_DELAY);
        }
    };

    public interface OnBannerClickListener {
        void onClick(int index);
    }

    /**
     * @param items  Advert or String (picture url)
     * @param width  px
     * @param height px
     */
    public BannerView(Context context, ArrayList<Object> items, int width, int height) {
        super(context);
        this.mItems = items;
        // The size comes from the caller's pixel width and height, not from XML.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new BannerAdapter());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDotLyout = new LinearLayout(context);
        // Each dot is 6dp square with half a dot of margin on each side, and the dot row sits one
        // dot size above the bottom edge.
        int dotSize = PixelUtil.dp2px(context, 6);
        // 只有一张图时不显示圆点
        if (items.size() > 1) {
            for (int i = 0; i < items.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
                mDotLyout.addView(new View(context), params);
            }
        }
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dotSize;
        addView(mDotLyout, dotParams);
        // Highlights the first dot to match the pager's starting page; with no dots the loop in
        // showDot does nothing.
        showDot(0);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时暂停自动轮播, 松开后重新计时
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopScroll();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startScroll();
                }
            }
        });
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Gives every dot a new oval background on each call: the dot at position is solid white, the
     * others half-transparent white.
     */
    private void showDot(int position) {
        for (int i = 0; i < mDotLyout.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mDotLyout.getChildAt(i).setBackground(circle);
        }
    }

    private void startScroll() {
        stopScroll();
        // Skips posting for fewer than two items and while not attached, so a banner that is built
        // but not yet on screen starts turning only from onAttachedToWindow.
        if (mItems.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mScrollTask, SCROLL_DELAY);
        }
    }

    private void stopScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task before the detach stops mHandler from turning a pager that is no
        // longer on screen.
        stopScroll();
        super.onDetachedFromWindow();
    }

    /**
     * Creates one full-size ImageView per page when the pager asks and removes it when the pager
     * drops the page; the page object is the view itself, which isViewFromObject compares by
     * identity.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView img = new ImageView(getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object item = mItems.get(position);
            String url = item instanceof Advert ? ((Advert) item).getImg() : String.valueOf(item);
            // The url goes through HttpImgUrlUtil.formatUrlHasHttp before loading, and
            // icon_loding_big is passed for both drawable arguments.
            GlideImgManager.getInstance().showImg(getContext(), img, HttpImgUrlUtil.formatUrlHasHttp(url),
                    R.drawable.icon_loding_big, R.drawable.icon_loding_big);
            // position is final, so each picture reports the index of the page it was built for.
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                }
            });
            container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
