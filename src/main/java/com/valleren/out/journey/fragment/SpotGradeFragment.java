/*
 * Shows one page of comments for a spot, filtered by a type from 0 to 2, in a pull-to-refresh
 * list. getData sends a cursor taken from the list. Pulling down fetches entries before the first
 * item and puts them at the front; pulling up fetches entries after the last item and appends
 * them. After each successful load, the total, good and neutral counts are posted on the event bus
 * with index 102, so the parent fragment can update its tab titles. A LoadView covers the list for
 * the first load, the empty state and the no-network state.
 */
package com.valleren.out.journey.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.CommentAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.Comment;
import com.valleren.out.journey.model.EventMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * --用户评论评分界面
 */

public class SpotGradeFragment extends AbsBaseFragment {
    /**
     * Set from the "type" argument. The parent creates pages for types 0, 1 and 2 and passes this
     * value to the request unchanged.
     */
    private int mType;
    private PullToRefreshListView mListView;
    private CommentAdapter mAdapter;
    private LoadView mLoadView;
    /**
     * These counts are taken from the top level of each successful reply and overwritten every
     * time.
     */
    private int mGood, mSecondary, mAll;
    private long mSpotId;
    /**
     * Page size, sent as the item count with every request.
     */
    private int mNumber = 20;
    private ArrayList<Comment> mArrayList;

    public static SpotGradeFragment getInstance(int type, long attractionsId) {
        SpotGradeFragment instance = new SpotGradeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("attractionsId", attractionsId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.fragment_hotel_grade;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (null != bundle) {
            mType = bundle.getInt("type");
            mSpotId = bundle.getLong("attractionsId");
        }
    }

    private void init() {
        mArrayList = new ArrayList<>();
    }

    @Override
    protected void setUpView(View view) {
        // The list has to exist before initAdapter hands it to the adapter and before getData
        // reads cursor ids from it.
        init();
        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        mLoadView = (LoadView) view.findViewById(R.id.loadView);
        // A pull-down requests direction 1, the newer side of the first item. A pull-up requests
        // direction 0, the older side of the last item.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        initAdapter();
        mLoadView.loading();
        // The first load uses direction -1 with cursor 0 while the LoadView shows its loading
        // state.
        getData(-1);
    }


    private void initAdapter() {
        // The adapter is created and attached only once. Later calls pass the same list again and
        // notify the adapter so the new rows are drawn.
        if (null == mAdapter) {
            mAdapter = new CommentAdapter(context);
            mAdapter.setData(mArrayList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mArrayList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param direct :0--向上拉拽，下拉更多，-1--首次进入，1--向下拉拽，上拉刷新
     */
    private void getData(final int direct) {
        // Direction -1, or an empty list, sends cursor 0. For example, if the list holds ids 30
        // down to 11, a pull-down sends 30 and a pull-up sends 11.
        long lastID = 0;
        if (direct == -1) {
            lastID = 0;
        } else if (direct == 1) {
            if (null != mArrayList && mArrayList.size() > 0) {
                lastID = mArrayList.get(0).getId();
            }
        } else if (direct == 0) {
            if (null != mArrayList && mArrayList.size() > 0) {
                lastID = mArrayList.get(mArrayList.size() - 1).getId();
            }
        }
        HttpHelper.getTicketComment(direct, lastID, mNumber, mType, mSpotId, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject response) {
                // The refresh indicator is stopped first in both callbacks, so a pull never stays
                // spinning.
                mListView.onRefreshComplete();
                mGood = response.optInt("goodNum");
                mSecondary = response.optInt("neutralNum");
                mAll = response.optInt("totalNum");
                JSONArray list = response.optJSONArray("list");
                ArrayList<Comment> arrayList = new ArrayList<>();
                if (null != list && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        Comment comment = new Comment(list.optJSONObject(i));
                        arrayList.add(comment);
                    }
                    // Results for direct 1 (newer) are inserted at the front of the list; all
                    // other results are appended.
                    if (direct == 1) {
                        mArrayList.addAll(0, arrayList);
                    } else {
                        mArrayList.addAll(arrayList);
                    }
                    initAdapter();
                } else {
                    // An empty reply is reported with a toast only for a pull. On the first load,
                    // the LoadView's empty state covers this case instead.
                    if (direct != -1) {
                        if (null == list || list.length() == 0) {
                            showToast("无数据");
                        }
                    }
                }
                // An empty list always shows the no-data view. The view is closed only after a
                // first load that returned items, because pulls happen after the view is already
                // closed.
                if (mArrayList.size() == 0) {
                    mLoadView.noData();
                } else if (mArrayList.size() > 0 && direct == -1) {
                    mLoadView.close();
                }
                //更新评论条数
                EventMsg eventMsg = new EventMsg(mAll, mGood, mSecondary);
                eventMsg.setTag("updateReport");
                eventMsg.setIndex(102);
                eventBus.post(eventMsg);
            }

            @Override
            public void onError(Object tag, String error) {
                mListView.onRefreshComplete();
                // A failed first load shows a no-network view. Its retry clears the list and
                // repeats the first load. A failed pull only shows the error text.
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
                    showToast(error);
                }
            }
        });
    }

}
