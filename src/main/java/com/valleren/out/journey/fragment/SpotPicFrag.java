/*
 * Shows one spot's details and its ticket list on a scrolling page, using two independent requests
 * started from setUpView. The detail reply builds the Spot and fills the text views, a banner of
 * its comma-separated pictures and the collect icon. If that reply fails or carries no data, a
 * placeholder image goes into the banner area instead. The ticket reply appends Tickets to the
 * list the adapter already holds, and any failure hides the list. The share and collect buttons
 * act on the loaded spot, and onDestroy cancels the three request URLs.
 */
package com.valleren.out.journey.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.NoScrollListView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.TicketsAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.InterfaceURL;
import com.valleren.out.journey.model.Spot;
import com.valleren.out.journey.model.Tickets;
import com.valleren.out.journey.share.myShare.ShareContent;
import com.valleren.out.journey.share.myShare.ShareFactory;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.out.journey.widget.BannerView;
import com.valleren.util.GlideImgManager;
import com.valleren.util.JsonUtil;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotPicFrag extends AbsBaseFragment {
    private ImageView shareIv;

    private ImageView collectImg;
    private TextView title;
    private TextView address;
    private TextView introduceTv;
    private TextView openTimeTv;
    private LinearLayout mBannerLyout;
    private ScrollView mScrollView;
    private TextView mAddressTv;

    /**
     * Holds the collected flag from the detail reply and is flipped locally after each successful
     * collect request; the click handler sends -1 when it is true and 1 when it is false.
     */
    private boolean isCollected;
    /**
     * Spot id from the arguments, 0 when absent; both the detail and the ticket requests send it.
     */
    private long id;
    /**
     * Passed to TicketsAdapter when the adapter is built, so getBundle must set it before
     * setUpView runs.
     */
    private String mTicketsAddress;
    private Spot spot;

    private NoScrollListView mListView;
    private TicketsAdapter mAdapter;
    /**
     * Same list instance given to the adapter; the ticket callback appends to it and hands it back
     * to the adapter.
     */
    private ArrayList<Tickets> mArrayList;

    private ArrayList<Object> mBannerArrayList;
    private BannerView mBannerView;

    /**
     * Packs id and address into the fragment arguments under the keys that getBundle reads back.
     */
    public static SpotPicFrag getInstance(long id, String address) {
        SpotPicFrag frag = new SpotPicFrag();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("ticketsAddress", address);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (null != bundle) {
            id = bundle.getLong("id", 0);
            mTicketsAddress = bundle.getString("ticketsAddress");
        }
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.frag_spot_pic;
    }

    @Override
    protected void setUpView(View v) {
        mArrayList = new ArrayList<>();
        mBannerArrayList = new ArrayList<>();
        // The adapter is built before the views are looked up, using the mTicketsAddress that
        // getBundle has already read.
        mAdapter = new TicketsAdapter(context, mTicketsAddress);
        initViews();
        initListener();
        mAdapter.setData(mArrayList);
        mListView.setAdapter(mAdapter);
        // Both requests start here without waiting on each other, so their callbacks may arrive in
        // either order.
        getSpotDetail();
        getTicketList();
        // Resets the scroll position to the top after the views are bound, before any reply
        // arrives.
        mScrollView.smoothScrollTo(0, 0);
    }

    private void initListener() {
        shareIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to share until the detail request has filled spot.
                if (spot != null) {
                    // Uses the first comma-separated picture URL, made absolute by
                    // formatUrlHasHttp, as the share image; a picUrl with no comma gives the whole
                    // string.
                    ShareFactory.showShareMenu(context, new ShareContent(spot.getTitle(), spot.getDesc(), null,
                            HttpImgUrlUtil.formatUrlHasHttp(spot.getPicUrl().split(",")[0]), null));
                }
            }
        });
        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not logged in, opens login and sends no request, leaving the icon and
                // isCollected unchanged.
                if (!Application.getInstance().isLogin()) {
                    IntentHelper.gotoLoginAct(context);
                    return;
                }
                showProgressDialog();
                // Sends type 2 with the spot id; spot is non-null here because the button is only
                // enabled by setData after a Spot exists.
                modifyCollect(Application.getInstance().getAccountId(), 2, spot.getId(), isCollected ? -1 : 1);
            }
        });
    }

    private void initViews() {
        collectImg = (ImageView) $(R.id.img_collect);
        shareIv = (ImageView) $(R.id.img_share);
        title = (TextView) $(R.id.tv_title);
        address = (TextView) $(R.id.tv_location);
        introduceTv = (TextView) $(R.id.introduceTv);
        openTimeTv = (TextView) $(R.id.openTimeTv);
        mListView = (NoScrollListView) $(R.id.listView);
        mBannerLyout = (LinearLayout) $(R.id.bannerLyout);
        mScrollView = (ScrollView) $(R.id.scrollView);
        mAddressTv = (TextView) $(R.id.addressTv);
        // Stays disabled until setData has a Spot, so a collect click can never reach spot while
        // it is null.
        collectImg.setEnabled(false);

    }

    private void setData() {
        if (null != spot) {
            title.setText("<" + spot.getTitle() + ">");
            address.setText(spot.getZone());
            introduceTv.setText(spot.getDesc());
            openTimeTv.setText("开放时间：" + spot.getOpenTime());
            // Each comma-separated entry becomes one banner item; for example, "a.jpg,b.jpg" adds
            // two entries to mBannerArrayList.
            String[] snapshot = spot.getPicUrl().split(",");
            for (int i = 0; i < snapshot.length; i++) {
                mBannerArrayList.add(snapshot[i]);
            }
            // The banner spans the full screen width and is 150 dp high, converted to pixels for
            // the device.
            mBannerView = new BannerView(context, mBannerArrayList,
                    PixelUtil.getScreenWidth(context), PixelUtil.dp2px(context, 150));
            mBannerLyout.addView(mBannerView);
            isCollected = spot.isCollected();
            if (!isCollected) {
                collectImg.setImageResource(R.drawable.icon_uncollect);
            } else {
                collectImg.setImageResource(R.drawable.icon_collect);
            }
            mAddressTv.setText(spot.getAddress());
            collectImg.setEnabled(true);
        }
    }

    private void getSpotDetail() {
        showProgressDialog();
        // Clears the banner container first, so that either the banner from setData or the
        // placeholder from setImgView fills it when the reply comes back.
        mBannerLyout.removeAllViews();
        HttpHelper.getSpotDetail(id, Application.getInstance().getAccountId(), new HttpResponseListener() {
            @Override
            public void onComplete(Object tag, String res) {
                dismissProgressDialog();
                try {
                    JSONObject o = new JSONObject(res);
                    // Only code 200 with a data object builds the Spot; any other code, a missing
                    // data object or an unparsable reply shows the placeholder.
                    if (o.optInt("code") == 200) {
                        JSONObject d = o.optJSONObject("data");
                        if (d != null) {
                            spot = new Spot(d);
                            setData();
                        } else {
                            setImgView();
                        }
                    } else {
                        setImgView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setImgView();
                }
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                dismissProgressDialog();
                e.printStackTrace();
                setImgView();
            }
        });
    }

    private void getTicketList() {
        HttpHelper.getTicketList(id, new HttpResponseListener() {
            @Override
            public void onComplete(Object tag, String res) {
                try {
                    // Any result other than ok equal to 1 hides the list, and any exception while
                    // reading the reply is caught below and also hides it.
                    boolean ok = JsonUtil.opt(res, "ok", Integer.class) == 1;
                    if (!ok) {
                        String msg = JsonUtil.opt(res, "msg", String.class);
                        if (TextUtils.isEmpty(msg)) {

                        }
                        mListView.setVisibility(View.GONE);
                    } else {
                        JSONArray j = JsonUtil.opt(res, "data", JSONArray.class);
                        // An absent or empty data array hides the list rather than showing an
                        // empty one.
                        if (j == null || j.length() == 0) {
                            mListView.setVisibility(View.GONE);
                        } else {
                            ArrayList<Tickets> list = new ArrayList<>();
                            for (int i = 0; i < j.length(); i++) {
                                Tickets tickets = new Tickets(j.optJSONObject(i));
                                list.add(tickets);
                            }
                            // Appends to the list the adapter already holds, then notifies the
                            // adapter so the new rows are drawn.
                            mArrayList.addAll(list);
                            mAdapter.setData(mArrayList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                e.printStackTrace();
                mListView.setVisibility(View.GONE);
            }
        });
    }

    //收藏取消收藏
    private void modifyCollect(long accountId, int type, long tourId, final int flag) {
        // The local isCollected flag and the icon change only after the server answers with ok
        // equal to 1.
        HttpHelper.modifyCollect(accountId, type, tourId, flag, new HttpResponseListener() {
            @Override
            public void onComplete(Object tag, String res) {
                dismissProgressDialog();
                try {
                    boolean ok = JsonUtil.opt(res, "ok", Integer.class) == 1;
                    if (!ok) {
                        String failMsg = JsonUtil.opt(res, "msg",
                                String.class);
                        if (TextUtils.isEmpty(failMsg)) {
                            // With no message from the server, this hands off to the listener's
                            // own onError, which shows the same failure toast and closes the
                            // dialog.
                            onError(tag, new HTTPException("操作失败"));
                        } else {
                            showToast("操作失败");
                        }
                    } else {// 设置成功
                        // Example: a collected spot sends flag -1, and on success isCollected
                        // becomes false and the uncollect icon is shown.
                        isCollected = !isCollected;
                        if (!isCollected) {
                            showToast("取消收藏");
                            collectImg.setImageResource(R.drawable.icon_uncollect);
                        } else {
                            showToast("收藏成功");
                            collectImg.setImageResource(R.drawable.icon_collect);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("操作失败");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                showToast("操作失败");
                dismissProgressDialog();
            }
        });
    }

    private void setImgView() {
        // Builds a placeholder image that fills the banner container, used when the detail request
        // fails or returns no data.
        ImageView imageView = new ImageView(context);
        GlideImgManager.getInstance().showImg(context, imageView, R.drawable.icon_loding_big);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mBannerLyout.addView(imageView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this screen's outstanding OkHttp calls, tagged with their URLs.
        OkHttpUtil.getInstance().cancel(InterfaceURL.SPOT_DETAIL);
        OkHttpUtil.getInstance().cancel(InterfaceURL.TICKETS_LIST);
        OkHttpUtil.getInstance().cancel(InterfaceURL.MODIFYCOLLECT);
    }
}
