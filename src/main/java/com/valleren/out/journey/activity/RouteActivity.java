/*
 * Shows a pageable list of tours, filtered by a type and theme taken from the launching intent,
 * under a grid of hot cities. setUpView binds the views and calls initData, which wires the
 * listeners and starts getHotArea. The hot-city response fills cityList and only then requests the
 * first tour page through getData(-1). getData pages by the id of the last tour held in
 * mArrayList, and that same list backs the item clicks. Pulling down reloads from the start, and
 * pulling up appends the next page.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshScrollView2;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.MyScrollView;
import com.valleren.core.widget.view.NoScrollListView;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.RouteAdapter;
import com.valleren.out.journey.adapter.RouteHotGridAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.InterfaceURL;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.model.Tour;
import com.valleren.out.journey.widget.LineGridView;
import com.valleren.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteActivity extends AbsBaseFragmentActivity implements View.OnClickListener {
	private Topbar topbar;
	private LinearLayout ll_hot,ll_up;
	private PullToRefreshScrollView2 mScrollView;
	private LineGridView grid_view;
	private NoScrollListView mListView;
	private RouteHotGridAdapter gridAdapter;
	private RouteAdapter mAdapter;
	private LoadView loadView;
	/**
	 * Paging cursor sent with each route request: 0 starts from the top, otherwise it is the id of
	 * the last tour already held.
	 */
	private long lastID = 0;
	private int num = InterfaceURL.DEFAULT_PAGE_NUM;
	private String name = "";
	private String destination = "";
	/**
	 * Taken from the intent in initData, with -1 when the extra is absent; name and destination
	 * stay empty, and all four go unchanged into every route request.
	 */
	private int type = -1;
	private String theme = "";
	private List<City> cityList;
	/**
	 * Accumulates every loaded page; list positions index straight into it, so it must stay the
	 * list handed to mAdapter.
	 */
	private ArrayList<Tour> mArrayList;
	@Override
	protected int getInflateLayout() {
		return R.layout.act_route;
	}
	@Override
	protected void setUpView(View view) {
		topbar = (Topbar) $(R.id.top_bar);
		ll_hot = (LinearLayout) $(R.id.ll_hot);
		mScrollView = (PullToRefreshScrollView2) $(R.id.myScrollView);
		grid_view = (LineGridView) $(R.id.grid_view);
		mListView = (NoScrollListView) $(R.id.list);
		ll_up = (LinearLayout) $(R.id.ll_up);
		loadView = (LoadView) $(R.id.loadView);
		initData();
	}
	
	private void initData(){
		type = getIntent().getIntExtra("type", -1);
		// getStringExtra yields null when the extra is missing, and that null is passed on as the
		// theme.
		theme = getIntent().getStringExtra("theme");
		topbar.setTitle("旅游线路");
		topbar.setBackgroundColor(getResources().getColor(R.color.home_top_bule));
		topbar.showConfig(true, false, false);
		topbar.setmListener(new Topbar.TopBarListener() {
			
			@Override
			public void onButton3Click(View v) {
				
			}
			
			@Override
			public void onButton2Click(View v) {
				
			}
			
			@Override
			public void onButton1Click(View v) {
				finish();
			}
		});
		ll_up.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
		cityList = new ArrayList<City>();
		gridAdapter = new RouteHotGridAdapter(context,cityList);
		mArrayList = new ArrayList<Tour>();
		mAdapter = new RouteAdapter(context);
		mAdapter.setTag(1);
		// BOTH enables pull-down refresh and pull-up load-more, which the OnRefreshListener2 below
		// handles separately.
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,RouteDetailActivity.class);
				// Relies on getData having given mAdapter this same list, so the clicked position
				// matches a held tour.
				intent.putExtra("id", mArrayList.get(position).getId());
				startActivity(intent);
			}
		});
		mScrollView.setOnScrollViewListener(new PullToRefreshScrollView2.OnScrollViewListener() {
			
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// The back-to-top button shows once the vertical scroll passes one device width;
				// e.g. with a width of 1080, y=1200 shows it and y=900 hides it.
				if(y>ScreenUtil.getDeviceWidth(context)){
					ll_up.setVisibility(View.VISIBLE);
				}else{
					ll_up.setVisibility(View.INVISIBLE);
				}
			}
		});
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				// Clearing first makes the reload replace the list instead of appending, and
				// getData(-1) also resets the cursor to 0.
				mArrayList.clear();
				getData(-1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				getData(1);
			}
		});
		// Stays in the loading state until a route response closes it or an error swaps it for the
		// no-network view.
		loadView.loading();
		getHotArea();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_up:
			// The button is hidden right away rather than waiting for onScrollChanged to report a
			// small y.
			mScrollView.getScr().smoothScrollTo(0, 0);
			ll_up.setVisibility(View.INVISIBLE);
			break;
		case R.id.ll_hot:
			Intent intent = new Intent(context,RouteHotActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void getHotArea(){
		HttpHelper.getAreaList( new HttpHelper.JourneyHttpResponseListener() {
			
			@Override
			public void onSucceed(Object tag, JSONObject data) {
				JSONObject json = data.optJSONObject("list");
				// A missing "list" object ends here with a toast: no route request is made, so the
				// loading view remains.
				if(json==null){
					showToast("没有更多数据了!");
				}else{
					JSONArray cityArray = json.optJSONArray("hotList");
					for(int i=0;i<cityArray.length();i++){
						City city = new City(cityArray.optJSONObject(i),1);
						cityList.add(city);
					}
					// The first tour page waits for the hot cities, so a failure above blocks the
					// list, and its retry restarts from getHotArea.
					getData(-1);
				}
			}
			
			@Override
			public void onError(Object tag, String reason) {
				showToast(reason);
				loadView.noNetWork(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadView.loading();
						getHotArea();
					}
				});
			}
		});
	}
	
	private void getData(int direct){
		// Direct -1 restarts at cursor 0; direct 1 takes the last held tour's id, e.g. held ids 9,
		// 7, 5 give lastID 5. With nothing held, the previous lastID is kept.
		if(direct ==-1){
			lastID = 0;
		}else if(direct == 1){
			if(mArrayList!=null&&mArrayList.size()>0){
				lastID = mArrayList.get(mArrayList.size()-1).getId();
			}
		}
		HttpHelper.getRouteList(direct, lastID, num, name, destination, type, theme, new HttpHelper.JourneyHttpResponseListener() {
			@Override
			public void onSucceed(Object tag, JSONObject data) {
				// The pull indicator is stopped first in both callbacks so the gesture ends
				// whatever the outcome.
				mScrollView.onRefreshComplete();
				JSONArray jsonList = data.optJSONArray("list");
				// An empty page with tours already shown means the end of paging; with nothing
				// shown it means no results at all.
				if(jsonList.length()==0){
					if(mArrayList.size()>0){
						showToast("没有更多数据了");
						loadView.close();
					}else{
						loadView.noData();
					}
				}else{
					loadView.close();
				for(int i=0;i<jsonList.length();i++){
					Tour tour = new Tour(jsonList.optJSONObject(i));
					mArrayList.add(tour);
				}
				}
				// Both adapters are set again on every response: the grid shows cityList from
				// getHotArea, and the list shows the whole accumulated mArrayList.
				grid_view.setAdapter(gridAdapter);
				mAdapter.setData(mArrayList);
				mListView.setAdapter(mAdapter);
			}
			@Override
			public void onError(Object tag, String reason) {
				mScrollView.onRefreshComplete();
				showToast(reason);
				loadView.noNetWork(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadView.loading();
						// The retry drops held tours and refreshes the adapter before reloading
						// from the first page.
						mArrayList.clear();
						mAdapter.notifyDataSetChanged();
						getData(-1);
					}
				});
			}
		});
	}
}
