/*
 * Lists one kind of member order, picked by the "index" argument, and lets the user open an order
 * or start a refund. getData picks a lastID from the loaded list and the pull direction, then asks
 * MemberCenterHandler for a 20-item page of hotel, tour or ticket orders, with this fragment as
 * the response listener. onComplete passes the body to parseResult, which merges the parsed orders
 * into myData and moves the LoadView between loading, closed, no data and retry states. mDirect is
 * the state that ties a request to its response: getData sets it, and parseResult and onError read
 * it to decide where rows go and how failures are shown. onResume restarts from an empty list
 * whenever something was already loaded.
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
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.RefundAdapter;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.out.journey.model.MemberOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundFragment extends AbsBaseFragment implements IHttpResponseListener {
    private PullToRefreshListView listView;
    private RefundAdapter adapter;
    private int index = 0; //0跟团或自材，1酒店 ,2景点门票
    private LoadView mLoadView;
    private ArrayList<MemberOrder> myData = new ArrayList<MemberOrder>();
    /**
     * Read from the Application in getBundle and sent with every order request.
     */
    private long accoundId = 0L;

    /**
     * The only place "index" is put into the arguments; getBundle reads it back with 0 as the
     * default.
     */
    public static RefundFragment getInstance(int index) {
        RefundFragment mFragment = new RefundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.fra_tour_info_notice;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (bundle != null) {
            index = bundle.getInt("index", 0);
        }
        // Read whether or not a bundle was given, so requests always carry the current account.
        accoundId = Application.getInstance().getAccountId();
    }

    @Override
    protected void setUpView(View view) {
        listView = (PullToRefreshListView) $(R.id.listView);
        mLoadView = (LoadView) view.findViewById(R.id.loadView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list count its header views, so they are
                // subtracted first; taps on headers or past the last order fall outside the bounds
                // below and are ignored.
                int mposition = position - listView.getRefreshableView().getHeaderViewsCount();
                if (mposition < 0 || mposition >= myData.size()) {
                    return;
                }

                // index is passed along so the detail screen receives the same order kind this
                // list shows.
                IntentHelper.goToJourneyOrderDetailAct(context, index, adapter.getItem(mposition).getId());

            }

        });

        // Pulling down asks for direction 1, anchored on the first item; pulling up asks for
        // direction 0, anchored on the last item.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0);
            }
        });
        // init runs before the first request so the adapter and myData exist by the time
        // parseResult handles the reply.
        init();
        mLoadView.loading();
        getData(-1);
    }

    private void init() {
        // myData is replaced here and handed to the adapter; every later load adds into this same
        // list object.
        myData = new ArrayList<MemberOrder>();
        adapter = new RefundAdapter(context);
        adapter.setData(myData);
        listView.setAdapter(adapter);
        adapter.setListener(new RefundAdapter.OnStatusClickListener() {

            @Override
            public void onStatusClick(MemberOrder object) {
                // Status 0 only shows a toast; status 1 opens the refund screen with the order id
                // and index; all other statuses do nothing.
                switch (object.getStatus()) {
                    case 0:
                        //未支付
                        showToast("支付");
                        break;
                    case 1:
                        //支付完成 去退款
                        IntentHelper.gotoRefundTicketOrderActivity(context, object.getId(), index);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    /**
     * Direction of the most recent request: -1 first load, 0 older page, 1 newer page. It is read
     * when the reply arrives, not passed with it.
     */
    private int mDirect = -1;
    private int num = 20;

    /**
     * lastID depends on the direction: -1 uses 0, 0 uses the last order's id, 1 uses the first
     * order's id, and an empty list keeps 0 either way. With ids [90, 85, 80], pulling up sends 80
     * with direct 0 and pulling down sends 90 with direct 1.
     */
    private void getData(int direct) {
        mDirect = direct;
        long lastID = 0L;
        if (direct == -1) {
            lastID = 0L;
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
            // 酒店order
            MemberCenterHandler.getHotelOrderList(accoundId, num, lastID, direct, 1, this);
        } else if (index == 0) {
            // 跟团／自助order
            MemberCenterHandler.getToursOrderList(accoundId, num, lastID, direct, 1, this);
        } else if (index == 2) {
            // 门票order
            MemberCenterHandler.getTicketOrderList(accoundId, num, lastID, direct, 1, this);
        }
    }

    /**
     * On ok == 1 each element of data.list becomes a MemberOrder tagged with index. Direction 1
     * puts the new page in front of myData and any other direction appends it. Any exception
     * raised while parsing lands in the catch below.
     */
    public void parseResult(String jsonBody) {
        try {
            JSONObject result = new JSONObject(jsonBody);
            result.optLong("code");
            int ok = result.optInt("ok");
            String msg = result.optString("msg");
            JSONArray array;
            if (ok == 1) {
                JSONObject data = result.optJSONObject("data");
                array = data.optJSONArray("list");
                ArrayList<MemberOrder> list = new ArrayList<MemberOrder>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        MemberOrder orderTemp = new MemberOrder(temp, index);
                        list.add(orderTemp);
                    }
                    if (mDirect == 1) {
                        myData.addAll(0, list);
                    } else {
                        myData.addAll(list);
                    }
                    adapter.setData(myData);
                    adapter.notifyDataSetChanged();
                } else if (mDirect != -1 && (array == null || array.length() == 0)) {
                    showToast("无数据");
                }
                // The LoadView is closed only after a first load that found orders; pull loads
                // leave it in whatever state it already has.
                if (myData.size() == 0) {
                    mLoadView.noData();
                } else if (myData.size() > 0 && mDirect == -1) {
                    mLoadView.close();
                }
            } else {
                // error
                showToast(msg);
                if (mDirect == -1) {
                    // Rethrown on the first load so the catch shows the retry view; on pull loads
                    // the toast above is the only feedback.
                    throw new Exception(msg);
                }
            }
        } catch (Exception e) {
            if (mDirect == -1) {
                // Retry shows the loading view again, clears the list and starts over from lastID
                // 0.
                mLoadView.noNetWork(new View.OnClickListener() {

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

    /**
     * Back from a refund request the loaded list is fetched again, so the order shows its new state.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the list is empty, so nothing is requested again on a resume before any
        // orders have been loaded. Otherwise the list is cleared and reloaded with direction -1.
        if (myData.size() > 0) {
            mLoadView.loading();
            myData.clear();
            getData(-1);
        }
    }

    @Override
    public void onComplete(Object tag, String jsonBody) {
        // Parsing runs before the refresh indicator is stopped, so the new rows are already in the
        // adapter when it closes.
        parseResult(jsonBody);
        listView.onRefreshComplete();
    }

    @Override
    public void onError(Object tag, HTTPException e) {
        // Same split as the catch in parseResult: a first-load failure shows the retry view, a
        // pull-load failure only shows a toast.
        listView.onRefreshComplete();
        if (mDirect == -1) {
            mLoadView.noNetWork(new View.OnClickListener() {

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
