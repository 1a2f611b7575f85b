/*
 * Loads one spot's details, using the spot id and the current account id, and shows them. The
 * expanded description goes into a text view. Each comma-separated entry in the image field
 * becomes a full-width image, added below the previous one. The spot id comes from the arguments
 * set by getInstance.
 */
package com.valleren.out.journey.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.Spot;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;

import org.json.JSONObject;

/**
 * 景点详情界面
 *
 */

public class SpotDetailFrag extends AbsBaseFragment {
    private TextView contentTv;
    private long id;
    private LinearLayout ll_img;

    /**
     * Puts the spot id in the arguments, where getBundle reads it back. A missing id becomes 0.
     */
    public static SpotDetailFrag getInstance(long id) {
        SpotDetailFrag instance = new SpotDetailFrag();
        Bundle args = new Bundle();
        args.putLong("id", id);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.frag_spot_detail;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (null != bundle) {
            id = bundle.getLong("id", 0);
        }
    }

    @Override
    protected void setUpView(View view) {
        contentTv = (TextView) $(R.id.contentTv);
        ll_img = (LinearLayout) $(R.id.ll_img);
        getData(id);
    }

    private void getData(Long id) {
        showProgressDialog();
        // The request also carries the account id from the Application singleton. The progress
        // dialog is closed in both callbacks.
        HttpHelper.getSpotDetail(id, Application.getInstance().getAccountId(), new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject response) {
                dismissProgressDialog();
                Spot spot = new Spot(response);
                initData(spot);
            }

            @Override
            public void onError(Object tag, String error) {
                dismissProgressDialog();
                showToast(error);
            }
        });
    }

    private void initData(Spot spot) {
        contentTv.setText(spot.getExpandDescription());
        //图片处理
        String[] str = spot.getImg().split(",");
        for (int i = 0; i < str.length; i++) {
            if (str[i].isEmpty()) continue;
            ImageView iv = new ImageView(context);
            // Each image fills the screen width at half that height. For example, a 1080 px wide
            // screen gives a 540 px tall image. The margins are 5 px above and below.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PixelUtil.getScreenWidth(context), PixelUtil.getScreenWidth(context) / 2);
            lp.setMargins(0, 5, 0, 5);
            iv.setLayoutParams(lp);
            // The URL is normalised by HttpImgUrlUtil before Glide loads it, and the same loading
            // drawable is used while loading and on failure.
            GlideImgManager.getInstance().showImg(context, iv, HttpImgUrlUtil.formatUrlHasHttp(str[i]), R.drawable.icon_loding_big, R.drawable.icon_loding_big);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            // Images are appended and never cleared, so the image strip only grows. Here initData
            // runs once for each request.
            ll_img.addView(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
