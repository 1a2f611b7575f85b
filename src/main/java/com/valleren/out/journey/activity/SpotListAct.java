/*
 * Lists scenic spots from HttpHelper.getSpotList, filtered by a search key, in a pull-to-refresh
 * list. setUpView wires the top bar, item clicks and both pull directions, attaches the adapter
 * and starts the first load. The top bar's third button opens the search screen, and its result in
 * onActivityResult sets mSearchKey and reloads. getData picks a cursor id from datas by direction,
 * parses the JSON reply into Spot objects and adds them to datas, which the adapter shows.
 * Load-view states follow the initial load; later pages report problems by toast.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.SpotListAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Spot;
import com.valleren.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Spot list with two-way paging. Search results come back through request code SPOT_SEARCH.
 */
public class SpotListAct extends AbsBaseFragmentActivity {

	private static final String TAG=SpotListAct.class.getSimpleName();
	
	/**
	 * top bar
	 */
	private Topbar topbar;
	private PullToRefreshListView listView;
	private SpotListAdapter adapter;
	private LoadView mLoadView;
	
	/**
	 * datas
	 */
	private ArrayList<Spot> datas=new ArrayList<>();
	/**
	 * Page size sent with each request.
	 */
	private int mNumber=20;
	/**
	 * Name filter sent with every request, set from the search result; empty by default.
	 */
	private String mSearchKey="";

	@Override
	protected int getInflateLayout() {
		return R.layout.act_spot_list;
	}

	@Override
	protected void setUpView(View inflate) {
		topbar=(Topbar) $(R.id.topbar);
		mLoadView=(LoadView) inflate.findViewById(R.id.loadView);

		topbar.setTitle(getResStr(R.string.spot));
		topbar.showButtonImage(0,0,R.drawable.see_original_left_pic);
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
				// SPOT_SEARCH must match the case handled in onActivityResult.
				IntentHelper.gotoJourneySpotSearchActivity(context,RequestCode.SPOT_SEARCH);
			}
		});

		listView=(PullToRefreshListView) $(R.id.pull_to_refresh_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position counts one leading row, so it is shifted down by one to
				// index the adapter.
				Spot spot=adapter.getItem(position-1);
				IntentHelper.gotoSpotDetailAct(context,spot.getId(),spot.getTicketAddress());
				
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down requests against the first shown id (direction 1); pulling up
				// requests against the last shown id (direction 0).
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(0);
			}
		});

		initAdapter();
		mLoadView.loading();
		getData(-1);
	}

	/**
	 * @Description: 初始化adapter
	 */
	private void initAdapter(){
		// The adapter holds datas itself, so later calls only need to set it again and notify
		// after datas has changed.
		if(adapter==null){
			adapter=new SpotListAdapter(context);
			adapter.setData(datas);
			listView.setAdapter(adapter);
		}else {
			adapter.setData(datas);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode==RESULT_OK){
			switch (requestCode){
				case RequestCode.SPOT_SEARCH:
					// mSearchKey is replaced even when the result is empty, but only a non-empty
					// key clears the list and reloads; later pages then use whatever key was
					// stored.
					mSearchKey=data.getStringExtra("name");
					if(!TextUtils.isEmpty(mSearchKey)){
						mLoadView.loading();
						datas.clear();
						getData(-1);
					}
					break;
			}
		}
	}

	/**
	 * @param direct  0更新 1刷新 -1初始化
	 * @Description: 获取数据
	 */
	private void getData(final int direct){
		// Cursor id is 0 for the first load (-1), an unknown direction or an empty list; otherwise
		// it is the first item's id for direction 1 and the last item's id for direction 0. For
		// example, with ids [9,8,7] direction 1 sends 9 and direction 0 sends 7.
		long mID;
		if(direct==-1){
			mID=0;
		}else if(direct==0){
			if(datas!=null&&datas.size()>0){
				Spot spot=datas.get(datas.size()-1);
				mID=spot.getId();
			}else{
				mID=0;
			}
		}else if(direct==1){
			if(datas!=null&&datas.size()>0){
				Spot spot=datas.get(0);
				mID=spot.getId();
			}else{
				mID=0;
			}
		}else{
			mID=0;
		}

		HttpHelper.getSpotList(direct, mID, mNumber, mSearchKey, new HttpResponseListener() {
			@Override
			public void onComplete(Object object, String result) {
				listView.onRefreshComplete();
				try{
					// Success needs "ok" equal to 1; any exception while reading or parsing the
					// reply is handled by the catch below, the same way as a network error.
					boolean resultBool= JsonUtil.opt(result,"ok",Integer.class)==1;
					if(!resultBool){
						String resultMsg=JsonUtil.opt(result,"msg",String.class);
						// A failure on the first load shows the retry screen; on later pages it
						// toasts the server's "msg" or a default text.
						if(direct==-1){
							mLoadView.noNetWork(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mLoadView.loading();
									datas.clear();
									getData(-1);
								}
							});
						}else{
							if(TextUtils.isEmpty(resultMsg)){
								showToast("数据异常");
							}else{
								showToast(resultMsg);
							}
						}
					}else{
						JSONArray jsonArray=JsonUtil.opt(result,"data",JSONArray.class);
						if(jsonArray!=null&&jsonArray.length()>0){
							ArrayList<Spot> objects=new ArrayList<>();
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								Spot s=new Spot(jsonObject);

								objects.add(s);
							}
							// Direction 1 results are inserted at the top, all others are appended
							// at the bottom.
							if(direct==1){
								datas.addAll(0,objects);
							}else{
								datas.addAll(objects);
							}
							initAdapter();
						}else{
							// An empty page after the first load only toasts; on the first load
							// the empty-state check below covers it.
							if(direct!=-1){
								if(jsonArray==null||jsonArray.length()==0){
									showToast("无数据");
								}
							}
						}

						// The load view is closed only after a first load that returned data;
						// later loads leave it as it was.
						if(datas.size()==0){
							mLoadView.noData();
						}else if(datas.size()>0&&direct==-1){
							mLoadView.close();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
					if(direct==-1){
						mLoadView.noNetWork(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mLoadView.loading();
								datas.clear();
								getData(-1);
							}
						});
					}else{
						showToast("网络异常");
					}
				}
			}
			@Override
			public void onError(Object object, HTTPException e) {
				e.printStackTrace();
				listView.onRefreshComplete();
				if(direct==-1){
					mLoadView.noNetWork(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mLoadView.loading();
							datas.clear();
							getData(-1);
						}
					});
				}else{
					showToast("网络异常");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks OkHttpUtil to cancel work keyed to this activity once it is destroyed.
		OkHttpUtil.getInstance().cancel(this);
	}
}
