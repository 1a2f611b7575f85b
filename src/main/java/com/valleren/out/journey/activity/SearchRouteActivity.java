/*
 * Shows route search results for the keyword passed in the launching intent, in a list that pages
 * in both directions. setUpView binds the views and calls initData, which wires the top bar,
 * adapter, pull listeners and item clicks, then loads the first page. getData asks
 * HttpHelper.getRouteList for a page keyed by direction and the id of the last loaded Tour,
 * appends the returned Tours to mList and hands the whole list to the adapter. The load view shows
 * the loading, empty, closed or network-error state. mList is shared by the pull handlers, the
 * click handler and the response callback.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.SearchLineAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.InterfaceURL;
import com.valleren.out.journey.model.Tour;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索线路
 */

public class SearchRouteActivity extends AbsBaseFragmentActivity {

    private Topbar topbar;
    private PullToRefreshListView listView;

    private SearchLineAdapter mAdapter;
    private List<Tour> mList;

    private LoadView loadView;
    /**
     * Paging cursor sent with each request: 0 for a fresh load, otherwise the id of the last Tour
     * in mList.
     */
    private long lastID = 0;
    private int num=InterfaceURL.DEFAULT_PAGE_NUM ;
    /**
     * Query filters passed unchanged to getRouteList; only destination is assigned, from the
     * "keyword" extra in initData.
     */
    private String name="";
    private String destination="";
    private int type=-1;
    private String theme="";

    @Override
    protected int getInflateLayout() {
        return R.layout.act_search_route;
    }

    @Override
    protected void setUpView(View inflate) {
        topbar= (Topbar) $(R.id.top_bar);
        listView= (PullToRefreshListView) $(R.id.lv_search);
        loadView= (LoadView) $(R.id.loadView);
        initData();
    }

    private void initData() {
        destination=getIntent().getStringExtra("keyword");
        topbar.setTitle("搜索列表");
        topbar.setBackgroundColor(getResources().getColor(R.color.home_top_bule));
        topbar.showConfig(true,false,false);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                finish();
            }

            @Override
            public void onButton2Click(View v) {

            }

            @Override
            public void onButton3Click(View v) {

            }
        });
        mList=new ArrayList<>();
        mAdapter=new SearchLineAdapter(context);
        listView.setAdapter(mAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes the reload replace the list rather than append
                // to it; getData(-1) also resets lastID to 0.
                mList.clear();
                getData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(context,RouteDetailActivity.class);
                // The clicked position is offset by one from the mList index, so position 1 opens
                // mList.get(0).
                intent.putExtra("id",mList.get(position-1).getId());
                startActivity(intent);
            }
        });

        loadView.loading();
        getData(-1);
    }

    private void getData(int direct) {
        if(direct==-1){
            lastID=0L;
        }else if(direct==1){
            // With nothing loaded yet, lastID keeps its previous value, which is 0 after any fresh
            // load.
            if(mList!=null&&mList.size()>0) {
                lastID=mList.get(mList.size()-1).getId();
            }
        }
        HttpHelper.getRouteList(direct, lastID, num, name, destination, type, theme, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject jsonObject) {
                // The pull indicator is stopped before branching, so it ends on both the empty and
                // the filled path.
                listView.onRefreshComplete();
                JSONArray jsonArray=jsonObject.optJSONArray("list");
                // An empty page means the end of the results when items are already shown (toast,
                // then close the load view), or no results at all when mList is empty (empty
                // state).
                if(jsonArray.length()==0){
                    if(mList.size()>0){
                        showToast("没有更多数据了");
                        loadView.close();
                    }else{
                        loadView.noData();
                    }
                }else{
                    loadView.close();
                    for(int i=0;i<jsonArray.length();i++){
                        Tour tour=new Tour(jsonArray.optJSONObject(i));
                        mList.add(tour);
                    }
                }
                // The adapter is always given the full mList, so appended pages show below earlier
                // ones.
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object tag, String reason) {
                listView.onRefreshComplete();
                showToast(reason);
                // The retry clears mList and reloads from the start, the same as a pull-down.
                loadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadView.loading();
                        mList.clear();
                        getData(-1);
                    }
                });
            }
        });
    }
}
