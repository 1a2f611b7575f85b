/*
 * Shows the signed-in member's saved items of one kind as a pull-to-refresh list, paged from the
 * server, where each row swipes open to reveal a delete button. setUpView wires the list, builds
 * the adapter and starts the first load. getData requests a page keyed by an item id at one end of
 * mArrayList and merges the reply into that list, which the adapter renders. Deleting goes through
 * modifyCollect, which on success clears the list and reloads it from the start, while the adapter
 * closes an open row when a touch lands elsewhere.
 */
package com.valleren.out.journey.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.fragment.AbsDelayLoadFragment;
import com.valleren.core.widget.view.TouchBlockableRelativeLayout;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.InterfaceURL;
import com.valleren.out.journey.model.MemberCollect;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description <我的：收藏列表页>
 */
public class CollectListFragment extends AbsDelayLoadFragment {
    private LoadView mLoadView;
    private PullToRefreshListView mListView;
    private CollectListAdapter mAdapter;
    /**
     * Kind of saved item this page shows, taken from the "index" argument (1 if the key is
     * absent); 1, 2 and 3 choose the detail screen on click and the row layout in the adapter, and
     * the value is sent with each list request.
     */
    private int mIndex;
    /**
     * Member account id, read once in setUpView and sent with every list and delete request.
     */
    private long mId;
    /**
     * All rows loaded so far, in display order; getData reads its first or last id to key the next
     * page, and the adapter is handed this same list.
     */
    private ArrayList<MemberCollect> mArrayList;
    /**
     * Layout around the list whose blocked-touch hook the adapter uses to close an open row.
     */
    private TouchBlockableRelativeLayout container;

    /**
     * Builds the page for one item kind; the index is stored in the arguments so that getBundle
     * can restore it into mIndex.
     */
    public static CollectListFragment getInstance(int index) {
        CollectListFragment mFragment = new CollectListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.fra_collect_list;
    }

    @Override
    protected void onShown(boolean first) {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void getBundle(Bundle bundle) {
        // With no arguments mIndex stays 0, which matches no kind in the click handler or in the
        // adapter.
        if (bundle!=null){
            mIndex = bundle.getInt("index",1);
        }
    }

    @Override
    protected void setUpView(View view) {
        // Read before any request is sent, so getData and modifyCollect use the current account.
        mId = Application.getInstance().getAccountId();
        container = (TouchBlockableRelativeLayout) $(R.id.lay_belowTop);

        mLoadView = (LoadView) view.findViewById(R.id.loadView);
        mListView = $(R.id.listView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops every loaded row and fetches the first page again, so the
                // arriving rows are not added twice.
                mArrayList.clear();
                getData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page that follows the last loaded row.
                getData(0);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter indices here, so position 1 maps to item
                // 0.
                MemberCollect memberCollect = mAdapter.getItem(position - 1);
                // Each kind opens its own detail screen; route ids are narrowed to int for that
                // call.
                if (mIndex==1) {
                    IntentHelper.gotoRouteDetailActivity(context, (int) memberCollect.getItemId());
                }else if (mIndex==2){
                    IntentHelper.gotoSpotDetailAct(context,memberCollect.getItemId(),"");
                }else if (mIndex==3){
                    IntentHelper.gotoJourneyStrategyDetailAct(context,memberCollect.getItemId());
                }
            }
        });

        // The list must exist before getData(-1) below, because its success callback appends to it
        // and reads its size.
        mArrayList = new ArrayList<>();
        mAdapter = new CollectListAdapter(context, mIndex);
        mAdapter.setTouchBlockableView(container);
        mListView.setAdapter(mAdapter);
        mLoadView.loading();
        getData(-1);
    }

    /**
     * Fetches one page of DEFAULT_PAGE_NUM rows. A direct of -1 is a fresh load keyed by 0, 0
     * pages past the last row's id, and 1 pages before the first row's id; an empty list sends 0
     * for every direction. Example: with rows whose ids are 9, 7 and 4, a pull-up sends id 4 and
     * appends the reply.
     */
    private void getData(final int direct) {
        long id = 0;
        if (direct == -1) {
            id = 0;
        } else if (direct == 0) {
            if (mArrayList != null && mArrayList.size() > 0) {
                id = mArrayList.get(mArrayList.size() - 1).getId();
            }
        } else if (direct == 1) {
            if (mArrayList != null && mArrayList.size() > 0) {
                id = mArrayList.get(0).getId();
            }
        }
        HttpHelper.getCollectList(direct, id, InterfaceURL.DEFAULT_PAGE_NUM, mId,mIndex, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject jsonObj) {
                // The pull indicator is stopped first, so it ends whatever the reply holds.
                mListView.onRefreshComplete();
                JSONArray array = jsonObj.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    ArrayList<MemberCollect> tempList = new ArrayList<MemberCollect>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        MemberCollect memberCollect = new MemberCollect(temp,mIndex);
                        tempList.add(memberCollect);
                    }
                    // Rows that come before the first one go to the front; fresh and older pages
                    // go to the end.
                    if (direct == 1) {
                        mArrayList.addAll(0, tempList);
                    } else {
                        mArrayList.addAll(tempList);
                    }
                    mAdapter.setData(mArrayList);
                    mAdapter.notifyDataSetChanged();
                } else if (direct != -1 && (array == null || array.length() == 0)) {
                    showToast("无数据");
                }

                // An empty list shows the no-data view. The loading view is closed only after a
                // fresh load, since paging never opened it.
                if (mArrayList.size() == 0) {
                    mLoadView.noData();
                } else if (mArrayList.size() > 0 && direct == -1) {
                    mLoadView.close();
                }
            }

            @Override
            public void onError(Object tag, String jsonObj) {
                mListView.onRefreshComplete();
                // Only a failed fresh load replaces the page with a retry view, whose click clears
                // the list and starts over; failed paging just toasts.
                if (direct == -1) {
                    mLoadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoadView.loading();
                            mArrayList.clear();
                            getData(-1);
                        }
                    });
                } else {
                    showToast("网络异常");
                }
            }
        });
    }

    /**
     * Sends a status change for one saved item of the account, and the delete button passes -1. A
     * reply with ok equal to 1 reloads the list from the start so the removed row disappears; any
     * other outcome dismisses the progress dialog and shows a message.
     */
    private void modifyCollect(long id, int type, long itemId, int status){
        HttpHelper.modifyCollect(id, type, itemId, status, new HttpResponseListener() {
            @Override
            public void onComplete(Object tag, String result) {
                boolean isOk = true;
                try {
                    int ok = JsonUtil.opt(result, "ok", Integer.class);
                    isOk = ok == 1 ;
                    if (!isOk) {
                        String msg = JsonUtil.opt(result, "msg", String.class);
                        if (TextUtils.isEmpty(msg)) {
                            // With no server message, this listener's own onError runs, which
                            // shows a generic toast and dismisses the dialog.
                            dismissProgressDialog();
                            onError(tag, new HTTPException("数据异常"));
                        } else {
                            showToast(msg);
                            dismissProgressDialog();
                        }
                    } else{
                        // The dialog is dismissed first, then the full reload replaces the old
                        // rows.
                        dismissProgressDialog();
                        mArrayList.clear();
                        getData(-1);
                    }
                } catch (Exception e) {
                    // A parse failure still dismisses the dialog, so the screen is not left behind
                    // it.
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast("数据异常");
                }
            }
            @Override
            public void onError(Object tag, HTTPException e) {
                showToast("数据异常");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Renders one row per MemberCollect with a swipe-to-reveal delete button, and remembers the
     * row that began opening last so a touch outside it can close it.
     */
    public class CollectListAdapter extends AbsViewHolderAdapter<MemberCollect> {
        private TouchBlockableRelativeLayout view;
        /**
         * Row that most recently began opening; the blocked-touch hook closes this one.
         */
        private SwipeLayout curSwipeLayout;
        // 1 线路 2 景点 3 攻略
        private int type ;
        // Rows whose swipe listener is already attached.
        private final HashSet<SwipeLayout> swipeListened = new HashSet<>();

        public CollectListAdapter(@NonNull Context context, int type) {
            super(context);
            this.type = type;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_my_collect_list_layout;
        }

        @Override
        public void convert(BaseViewHodler holder, final MemberCollect itemData) {
            TextView title = holder.getView(R.id.title);
            TextView cover = holder.getView(R.id.cover);
            TextView tv_price = holder.getView(R.id.tv_price);
            ImageView img = holder.getView(R.id.img);
            title.setText(itemData.getTitle());
            GlideImgManager.getInstance().showImg(context, img, HttpImgUrlUtil.formatUrlHasHttp(itemData.getImg()));

            // Kinds 1 and 2 show a price; kind 3 hides both the price and the subtitle view, and
            // only kind 1 fills the subtitle with the origin.
            if (type==1) {
                // The price text is "¥ " + price + " 起": the sign at 0, the digits from 2 to len+2
                // and 起 at len+3. For a price of 1280, len is 4, so the digits span 2 to 6 and 起
                // spans 7 to 8.
                int len = ("" + itemData.getPrice()).length();
                SpannableString tp = new SpannableString("\u00A5 " + itemData.getPrice() + " 起");
                tp.setSpan(new TextAppearanceSpan(context, R.style.text4), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tp.setSpan(new TextAppearanceSpan(context, R.style.text3), 2, len + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tp.setSpan(new TextAppearanceSpan(context, R.style.text4), len + 3, len + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(tp);

                cover.setText(itemData.getOrigin());
            }else if (type == 2 ){
                cover.setVisibility(View.GONE);
                int len = ("" + itemData.getPrice()).length();
                SpannableString tp = new SpannableString("\u00A5 " + itemData.getPrice() + " 起");
                tp.setSpan(new TextAppearanceSpan(context, R.style.text4), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tp.setSpan(new TextAppearanceSpan(context, R.style.text3), 2, len + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tp.setSpan(new TextAppearanceSpan(context, R.style.text4), len + 3, len + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_price.setText(tp);
            }else if (type == 3 ){
                cover.setVisibility(View.GONE);
                tv_price.setVisibility(View.GONE);
            }
            final SwipeLayout swipeLayout = holder.getView(R.id.swipe_layout);
            // A tap on an open row closes it.
            swipeLayout.setClickToClose(true);
            // add returns false for a row view seen before, so recycled rows keep a single
            // listener, and that listener always refers to the swipeLayout it was attached to.
            if (swipeListened.add(swipeLayout)) swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    curSwipeLayout = swipeLayout;
                    // The row surface stays disabled from the start of opening until onClose
                    // enables it again.
                    swipeLayout.getSurfaceView().setEnabled(false);
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // While a row is open the outer layout is frozen; onClose or the blocked-touch
                    // hook undoes this.
                    freezeTouch(view);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    swipeLayout.getSurfaceView().setEnabled(true);
                    defreezeTouch(view);
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
            final Button del = (Button) holder.getView(R.id.btn_delete);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up until modifyCollect's callback dismisses it;
                    // mId and this adapter's type identify whose item, and of which kind, is
                    // removed.
                    showProgressDialog();
                    modifyCollect(mId,type,itemData.getItemId(),-1);
                }
            });
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe_layout;
        }

        @Override
        public void closeAllItems() {

        }

        /**
         * Keeps the layout for the freeze calls and installs a hook on it. A touch that lands
         * outside the open row closes that row with animation, unfreezes the layout and returns
         * true; any other touch returns false.
         */
        public void setTouchBlockableView(TouchBlockableRelativeLayout touchBlockableView) {
            view = touchBlockableView;
            touchBlockableView
                    .setBlockedTouchEventListener(new TouchBlockableRelativeLayout.BlockedTouchEventListener() {
                        @Override
                        public boolean blockedTouchEvent(MotionEvent ev) {
                            if (curSwipeLayout != null
                                    && !isMotionEventInBounds(ev, curSwipeLayout)) {
                                curSwipeLayout.close(true, true);
                                defreezeTouch(view);
                                return true;

                            }else{
                                return false;
                            }
                        }
                    });
        }
    }
}
