/*
 * Lists the member's own comments of one kind in a pull-to-refresh list, paged from the server.
 * The fragment is its own HTTP listener: getData records the direction in mDirect and sends one of
 * four MemberCenterHandler requests chosen by index. onComplete hands the reply to parseResult,
 * which merges rows into myData according to mDirect and refreshes the adapter through
 * initAdapter. Failures on the first load end on a retry view, while failures during paging only
 * show a toast.
 */
package com.valleren.out.journey.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.fragment.AbsDelayLoadFragment;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.MyCommentListAdapter;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.out.journey.model.MemberComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的评论列表
 */
public class CommentListFragment extends AbsDelayLoadFragment implements IHttpResponseListener{

    /**
     * Comment kind from the "index" argument, default 0; values 0 to 3 pick the tour, hotel,
     * ticket or travels request.
     */
    private int index = 0;
    private PullToRefreshListView listView;
    private LoadView mLoadView;
    private MyCommentListAdapter adapter;
    /**
     * Rows loaded so far; initAdapter swaps in a fresh list whenever it builds a new adapter.
     */
    private ArrayList<MemberComment> myData = new ArrayList<MemberComment>();
    /**
     * Direction of the most recent request; parseResult and onError read it, so it describes
     * whichever request was sent last.
     */
    private int mDirect = -1;
    /**
     * Page size sent with each request.
     */
    private int num = 20;
    private long accoundId = 0;

    @Override
    protected int getInflateLayout() {
        return R.layout.fra_tour_info_notice;
    }

    @Override
    protected void onShown(boolean first) {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (bundle != null) {
            index = bundle.getInt("index", 0);
        }
        // The account id is read even when there are no arguments.
        accoundId = Application.getInstance().getAccountId();
    }

    @Override
    protected void setUpView(View view) {
        listView = (PullToRefreshListView)$(R.id.listView);
        mLoadView = (LoadView) view.findViewById(R.id.loadView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int pos = position - listView.getRefreshableView().getHeaderViewsCount();
                if (pos < 0 || pos > myData.size())
                    return;
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down fetches rows newer than the first one and puts them in front, keeping
                // the rows already loaded.
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0);
            }
        });

        // The pager destroys and rebuilds this view when its page is far from the current one; the
        // new list gets its own adapter and is filled again from the first page.
        adapter = null;
        initAdapter();

        mLoadView.loading();
        getData(-1);
    }


    /**
     * With no adapter, this starts a new empty list, binds it and attaches the adapter to the list
     * view; otherwise it sets the current list again and redraws. It runs after each successful
     * merge.
     */
    private void initAdapter() {
        if (adapter == null) {
            myData = new ArrayList<MemberComment>();
            adapter = new MyCommentListAdapter(context);
            adapter.setData(myData);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(myData);
            adapter.notifyDataSetChanged();
        }
    }



    /**
     * Picks the page key from myData: -1 sends 0, 0 sends the last row's id, 1 sends the first
     * row's id, and an empty list sends 0. An index outside 0 to 3 sends no request.
     */
    private void getData(int direct ){
        mDirect = direct ;
        long lastId = 0;
        if (direct == -1) {
            lastId = 0;
        } else if (direct == 0) {
            if (myData != null && myData.size()>0){
                lastId = myData.get(myData.size()-1).getId();
            }
        } else if (direct == 1) {
            if (myData != null&&myData.size()>0) {
                lastId = myData.get(0).getId();
            }
        }
        if (index == 0){
            MemberCenterHandler.getTourCommentList(accoundId,num,lastId,direct,this);
        }else if (index == 1){
            MemberCenterHandler.getHotelCommentList(accoundId,num,lastId,direct,this);
        }else if(index == 2){
            MemberCenterHandler.getTicketCommentList(accoundId,num,lastId,direct,this);
        }else if (index == 3){
            MemberCenterHandler.getTravelsCommentList(accoundId,num,lastId,direct,this);
        }
    }


    public void parseResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int errorCode = (int)json.optLong("code");
            int ok = json.optInt("ok");
            String msg = json.optString("msg");
            // Rows sit under data.list; an ok value other than 1 means the server refused the
            // request.
            if (ok == 1) {
                JSONObject data = json.optJSONObject("data");
                JSONArray array = data.optJSONArray("list");
                ArrayList<MemberComment> tempList = new ArrayList<MemberComment>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        MemberComment orderTemp = new MemberComment(temp,index);
                        tempList.add(orderTemp);
                    }
                    // Rows from a pull-down go in front, while first loads and pull-ups append.
                    if (mDirect == 1) {
                        myData.addAll(0, tempList);
                    } else {
                        myData.addAll(tempList);
                    }
                    initAdapter();
                }else if (mDirect !=-1 &&( array == null || array.length() == 0)) {
                    showToast("无数据");
                }

                // An empty list shows the no-data view, and the loading view is closed only after
                // a direction of -1.
                if (myData.size() == 0) {
                    mLoadView.noData();
                } else if (myData.size() > 0 && mDirect == -1) {
                    mLoadView.close();
                }
            } else {
                showToast(msg);
                // A refused first load is thrown to the catch below so that it ends on the retry
                // view; refused paging only toasts.
                if (mDirect == -1) {
                    throw new Exception(msg);
                }
            }
        } catch (Exception e) {
            // Any failure that reaches here, including unparsable JSON, shows the retry view,
            // which clears the rows and reloads from the start.
            mLoadView.noNetWork(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadView.loading();
                    myData.clear();
                    getData(-1);
                }
            });
        }

    }





    @Override
    public void onComplete(Object tag, String response) {
        parseResult(response);
        // The pull indicator is stopped after parsing, including when parsing fell back to the
        // retry view.
        listView.onRefreshComplete();
    }

    @Override
    public void onError(Object tag, HTTPException e) {
        listView.onRefreshComplete();
        // A failed first load shows the retry view; a failed page fetch only shows a toast.
        if (mDirect==-1) {
            mLoadView.noNetWork(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadView.loading();
                    myData.clear();
                    getData(-1);
                }
            });
        }else {
            showToast("网络异常");
        }
    }




}
