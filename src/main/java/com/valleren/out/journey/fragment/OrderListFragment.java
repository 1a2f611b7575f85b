/*
 * Shows a paged list of the user's orders of one kind, chosen by the index argument; pulling down
 * prepends rows and pulling up appends them. getBundle reads the arguments and the account id,
 * setUpView wires the list and asks for the first page, and getData sends the request with this
 * fragment as the listener. onComplete passes the reply to parseResult, which merges rows into
 * myData and switches the LoadView between loading, empty, content and retry states. onError runs
 * only the retry-or-toast part.
 */
package com.valleren.out.journey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.OrderListAdapter;
import com.valleren.out.journey.adapter.OrderListAdapter.OnStatusClickListener;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.out.journey.model.MemberOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends AbsBaseFragment implements
		IHttpResponseListener {

	private PullToRefreshListView listView;
	private OrderListAdapter adapter;
	private int index = 0; // 0---旅游,1---酒店,2---订票
	private LoadView mLoadView;
	private ArrayList<MemberOrder> myData = new ArrayList<MemberOrder>();
	private int num = 20;
	private long accoundId = 0;
	private String mSerialNumber="";

	/**
	 * Only the kind is stored here; getBundle reads serialNumber too, which comes back null unless
	 * a caller adds it to the arguments.
	 */
	public static OrderListFragment getInstance(int index) {
		OrderListFragment instance = new OrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.fra_tour_info_notice;
	}

	@Override
	protected void getBundle(Bundle bundle) {
		if (null != bundle) {
			index = bundle.getInt("index", 0);
			mSerialNumber = bundle.getString("serialNumber");
		}
		// Read on every getBundle call; all three list requests send this id.
		accoundId = Application.getInstance().getAccountId();
	}

	@Override
	protected void setUpView(View view) {
		listView = $(R.id.listView);
		mLoadView = (LoadView) view.findViewById(R.id.loadView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The pull-to-refresh list counts header rows in position, so they are subtracted.
				// With one header, a tap at position 1 opens myData item 0; taps on header or
				// footer rows fall out of range and are ignored.
				int position_ = position - listView.getRefreshableView().getHeaderViewsCount();
				if(position_<0||position_>=myData.size()){
					return;
				}
				IntentHelper.goToJourneyOrderDetailAct(context, index, adapter.getItem(position_).getId());
			}
			
		});
		// 添加滑动到顶部和底部监听事件
		listView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(0);
					}
				});
		// init swaps in a fresh myData and hands that same list to the adapter, so later changes
		// to myData are what the adapter shows.
		init();
		mLoadView.loading();
		getData(-1);
	}

	private void init() {
		myData = new ArrayList<MemberOrder>();
		adapter = new OrderListAdapter(context);
		adapter.setData(myData);
		listView.setAdapter(adapter);
		adapter.setListener(new OnStatusClickListener() {
			
			@Override
			public void onStatusClick(MemberOrder object) {
				int status = object.getStatus();
				// Status 0 only shows a toast. Status 2 opens the comment editor with
				// RequestCode.ORDER_COMMENT, and returning from it runs onActivityResult's reload.
				// Other statuses do nothing.
				switch (status) {
				case 0:
					showToast("支付");
					break;
				case 2:
					//去点评
					IntentHelper.gotoCommentEditActivity(context, index, object, RequestCode.ORDER_COMMENT, object.getSerialNumber());
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 拉去数据
	 * 
	 * @param direct
	 */
	private void getData(final int direct) {
		// Kept in a field because the reply is handled later in onComplete, onError and
		// parseResult, which branch on the direction of the latest request.
		mDirect = direct;
		// -1 is the first load with anchor 0; 0 (pull-up) anchors on the last row's id and 1
		// (pull-down) on the first. For example, ids [9,8,7] send 7 on pull-up and 9 on pull-down.
		// An empty list sends 0 in every case.
		long lastID = 0;
		if (direct == -1) {
			lastID = 0;
		} else if (direct == 0) {
			if (myData != null && myData.size() > 0) {
				lastID = myData.get(myData.size() - 1).getId();
			}
		} else if (direct == 1) {
			if (myData != null && myData.size() > 0) {
				lastID = myData.get(0).getId();
			}
		}
		// An index other than 0, 1 or 2 sends no request at all.
		if (index == 1) {
			MemberCenterHandler.getHotelOrderList(accoundId, num, lastID,
					mDirect, 0, this);
		} else if (index == 0) {
			MemberCenterHandler.getToursOrderList(accoundId, num, lastID,
					mDirect, 0, this);
		} else if (index == 2) {
			MemberCenterHandler.getTicketOrderList(accoundId, num, lastID,
					mDirect, 0, this);
		}
	}

	private int mDirect;

	public void parseResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			long code = json.optLong("code");
			int status = json.optInt("ok");
			String msg = json.optString("msg");
			if (status == 1) {
				JSONObject data = json.optJSONObject("data");
				JSONArray array = data.optJSONArray("list");
				ArrayList<MemberOrder> tempList = new ArrayList<MemberOrder>();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.optJSONObject(i);
						MemberOrder orderTemp = new MemberOrder(temp, index);
						tempList.add(orderTemp);
					}
					// Pull-down rows are put in front of the current ones; first loads and
					// pull-ups add rows at the end.
					if (mDirect == 1) {
						myData.addAll(0, tempList);
					} else {
						myData.addAll(tempList);
					}
					adapter.setData(myData);
					adapter.notifyDataSetChanged();
				} else if (mDirect != -1
						&& (array == null || array.length() == 0)) {
					// Only an empty refresh shows this toast; an empty first load is left to the
					// noData check below.
					showToast("无数据");
				}
				// noData shows whenever the list is still empty. close runs only after a first
				// load, so refreshes leave the load view as it is.
				if (myData.size() == 0) {
					mLoadView.noData();
				} else if (myData.size() > 0 && mDirect == -1) {
					mLoadView.close();
				}
			} else {
				// A refused reply is handled as a failed one, below.
				throw new Exception(msg);
			}

		} catch (Exception e) {
			// A failed first load has nothing to show, so it offers a retry that clears the list
			// and reloads. A failed refresh keeps the current rows and only shows a toast.
			if (mDirect == -1) {
				mLoadView.noNetWork(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mLoadView.loading();
						myData.clear();
						getData(-1);
					}
				});
			} else {
				showToast("网络异常");
			}
		}
	}

	@Override
	public void onComplete(Object tag, String response) {
		parseResult(response);
		// Runs after parsing so the pull spinner stops whether or not the reply succeeded;
		// parseResult catches its own exceptions.
		listView.onRefreshComplete();
	}

	@Override
	public void onError(Object tag, HTTPException e) {
		listView.onRefreshComplete();
		if (mDirect == -1) {
			mLoadView.noNetWork(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mLoadView.loading();
					myData.clear();
					getData(-1);
				}
			});
		} else {
			showToast("网络异常");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whatever its request or result code, clears the list and loads the first
		// page again.
		super.onActivityResult(requestCode, resultCode, data);
		mLoadView.loading();
		myData.clear();
		getData(-1);
	}

}
