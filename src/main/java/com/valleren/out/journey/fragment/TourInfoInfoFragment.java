/*
 * Lists the information entries for one id in a pull-to-refresh list and pages through them by the
 * id of the first or last entry held. The first load sends id 0. Pulling down (direct 1) sends the
 * first id and puts the reply in front, while pulling up (direct 0) sends the last id and appends
 * the reply. Every reply fills the single dataList shown by the adapter, and the load view then
 * switches to no-data or closes according to the list size. Tapping a row opens that entry's
 * detail screen.
 */
package com.valleren.out.journey.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valleren.core.log.LoggerUtil;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.InfoNode;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourInfoInfoFragment extends AbsBaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private TourInfoInfoAdapter adapter;
    private LoadView mLoadView;
    /**
     * Parent id from the arguments, sent with every list request.
     */
    private long mId;

    public static TourInfoInfoFragment getInstance(long id) {
        TourInfoInfoFragment mFragment = new TourInfoInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Page size sent with each request.
     */
    private int mNumber = 20;
    @Override
    protected int getInflateLayout() {
        return R.layout.fra_tour_info_notice;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (null != bundle) {
            mId = bundle.getLong("id");
        }
    }

    @Override
    protected void setUpView(View v) {
        listView = (PullToRefreshListView) $(R.id.listView);
        mLoadView = (LoadView) v.findViewById(R.id.loadView);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down maps to direct 1, whose results are inserted at the front of dataList.
                getDataFromNet(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up maps to direct 0, whose results are appended to the end of dataList.
                getDataFromNet(0);
            }
        });
        mLoadView.loading();
        // The loading view stays up until the first reply; initAdapter gives the adapter the same
        // dataList that the callback fills. A page view rebuilt by the pager loads its list afresh.
        dataList.clear();
        getDataFromNet(-1);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new TourInfoInfoAdapter(context);
        listView.setAdapter(adapter);
        adapter.setData(dataList);
    }


    /**
     * The adapter gets this same list through setData, so changes made here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<InfoNode> dataList = new ArrayList<>();
    /**
     *
     * @param direct  0 往下 1:往上  ,-1，首次
     */
    private void getDataFromNet(int direct) {
        // lastID stays 0 while the list is empty, so a refresh on an empty list sends the same id
        // as the first load; with ids 30, 25, 20 held, direct 0 sends 20 and direct 1 sends 30.
        long lastID = 0;
        if (direct == -1) {
            lastID = 0;
        } else if (direct == 0) {//往下
            if (dataList != null && dataList.size() > 0) {
                lastID = dataList.get(dataList.size() - 1).getId();
            }
        } else if (direct == 1) {//往上
            if (dataList != null && dataList.size() > 0) {
                lastID = dataList.get(0).getId();
            }
        }
        HttpHelper.getInformationList(direct, lastID, mNumber, mId, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject jsonObject) {
                // Ends the pull animation on every successful reply, whether or not it carries
                // rows.
                listView.onRefreshComplete();
                dismissProgressDialog();
                JSONArray data = jsonObject.optJSONArray("list");
                if (data != null && data.length() > 0) {
                    ArrayList<InfoNode> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        InfoNode spot = new InfoNode(obj);
                        list.add(spot);
                    }
                    if (direct == 1) {// 往上，新数据插到前面
                        dataList.addAll(0, list);
                    } else {// 首次或往下加载更多，数据追加到后面
                        dataList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // 刷新时候没有任何数据
                    if (direct != -1 && (data == null || data.length() == 0)) {
                        showToast("无数据");
                    }
                }
                // An empty list after any reply shows the no-data state, and the load view is
                // closed only when the first load returns rows.
                if (dataList.size() == 0 ) {
                    mLoadView.noData();
                } else if (dataList.size() > 0 && direct == -1) {
                    mLoadView.close();
                }
            }

            @Override
            public void onError(Object tag, String reason) {
                // A failure only logs and ends the pull animation, so the list and the load view
                // keep their current state.
                LoggerUtil.show(context, "网络异常");
                listView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is one less than the list position, so position 1 opens the first
        // InfoNode.
        IntentHelper.gotoInfoDetailsActivity(context, adapter.getItem(position-1).getId());
    }

    /**
     * Binds each InfoNode's category name, its title and its thumbnail, made absolute by
     * formatUrlHasHttp, into the item layout.
     */
    public class TourInfoInfoAdapter extends AbsViewHolderAdapter<InfoNode> {

        public TourInfoInfoAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_tour_info_notice;
        }

        @Override
        public void convert(BaseViewHodler holder, InfoNode itemData) {
            holder.setText(R.id.cover, itemData.getCataName());
            holder.setText(R.id.desc, itemData.getTitle());
            ImageView img = (ImageView) holder.getView(R.id.img);
            GlideImgManager.getInstance().showImg(
                    context,
                    img,
                    HttpImgUrlUtil.formatUrlHasHttp(itemData.getImgThum()));
        }
    }
}
