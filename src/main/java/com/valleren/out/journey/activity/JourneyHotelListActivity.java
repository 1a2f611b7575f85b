/*
 * Lists hotels that match criteria passed in the launching Intent, with pull-down and pull-up
 * paging and a keyword search. init reads the criteria, and setUpView wires the listeners,
 * attaches the adapter, shows the loading view and requests the first page with direct -1. getData
 * takes a boundary hotel ID from one end of mArrayList according to the direction and sends it
 * with every criterion. The callback adds new hotels at the front for pull-down and at the end
 * otherwise, then sets the LoadView state. A search result from JourneyHotelSearchActivity
 * replaces the name, clears the list and reloads from scratch.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.HotelListAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Hotel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒店列表页面
 */
public class JourneyHotelListActivity extends AbsBaseFragmentActivity implements View.OnClickListener {
    private Button mBackBtn;
    private TextView mSearchTv;//搜索
    private LinearLayout mSearchLyout;//搜索的入口
    private double mLongitude;//经度
    private double mLatitude;//纬度
    private String mHotelName;//名称
    /**
     * Sent as the number of hotels to request on every call.
     */
    private int mNumber = 20;//查询数量
    private int minPrice = 0;//最低价 默认0
    private int maxPrice = 0;//最高价 默认0
    /**
     * init overwrites this with the "starts" extra, which is null when that extra is absent.
     */
    private  String mStars = "";//星级
    private String mDateIn;//入住时间
    private String mDateOut;//离店时间
    private int mCityId;//目的地ID
    private int mCityType;//目的地类型
    /**
     * Shared with the adapter in display order; its first and last hotel IDs serve as paging
     * boundaries.
     */
    private ArrayList<Hotel> mArrayList;//返回的数据集合
    private HotelListAdapter mAdapter;//适配器
    private PullToRefreshListView mListView;
    private LoadView mLoadView;
    @Override
    protected int getInflateLayout() {
        return R.layout.activity_journey_hotel_list;
    }
    /**
     * Each getXxxExtra falls back to 0 (or null for strings) when the sender omits that key, so
     * the keys must match the launching code.
     */
    private void init() {
        mArrayList =new ArrayList<Hotel>();
        Intent intent = getIntent();
        mLongitude=intent.getDoubleExtra("longitude",0);
        mLatitude=intent.getDoubleExtra("latitude",0);
        mCityId=intent.getIntExtra("cityID",0);
        minPrice =intent.getIntExtra("minPrice",0);
        maxPrice =intent.getIntExtra("maxPrice",0);
        mCityType=intent.getIntExtra("cityType",0);
        mStars=intent.getStringExtra("starts");
        mDateIn=intent.getStringExtra("startTime");
        mDateOut=intent.getStringExtra("endTime");
        mHotelName=intent.getStringExtra("hotelName");
    }
    @Override
    protected void setUpView(View view) {
        init();
        mBackBtn = (Button)view.findViewById(R.id.backBtn);
        mSearchTv =(TextView)view.findViewById(R.id.searchTv);
        //关键字搜索
        mSearchLyout = (LinearLayout)view.findViewById(R.id.searchLyout);
        mLoadView = (LoadView)view.findViewById(R.id.loadView);
        mListView = (PullToRefreshListView)view.findViewById(R.id.listView);
        // Pull-down calls getData(0) and pull-up calls getData(1).
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position includes the list's header views, so they are subtracted; with one
                // header, tapping the first hotel gives 1 - 1 = 0. Positions outside the data,
                // such as headers, are ignored.
                i = i - mListView.getRefreshableView().getHeaderViewsCount();
                if (i < 0 || i >= mArrayList.size()) {
                    return;
                }
                Hotel hotel = mArrayList.get(i);
                //酒店详情
                IntentHelper.gotoJourneyHotelDetailAct(context,hotel.getHotelID(),mDateIn,mDateOut);
            }
        });

        initAdapter();
        mBackBtn.setOnClickListener(this);
        mSearchLyout.setOnClickListener(this);
        // The loading state stays until the first response moves it to close, noData or noNetWork.
        mLoadView.loading();
        getData(-1);
    }

    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new HotelListAdapter(context);
            mAdapter.setData(mArrayList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mArrayList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.searchLyout:
                //跳转搜索页面
                Intent searchIntent = new Intent(context, JourneyHotelSearchActivity.class);
                // HOTEL_INT_NAME must match the check in onActivityResult.
                context.startActivityForResult(searchIntent, RequestCode.HOTEL_INT_NAME);
                break;
            default:
                break;

        }
    }

    /**
     * direct -1 is the first load with lastID 0, 0 uses the first hotel's ID and 1 uses the last
     * hotel's ID. For IDs [7,5,3], pull-down sends 7 and pull-up sends 3, and an empty list sends
     * 0.
     */
    private void getData( final int direct) {
        int lastID = 0;
        if (direct == -1) {
            lastID = 0;
        } else if (direct == 1) {
            if (mArrayList != null && mArrayList.size() > 0) {
                lastID = mArrayList.get(mArrayList.size() - 1).getHotelID();
            }
        } else if (direct == 0) {
            if (mArrayList != null && mArrayList.size() > 0) {
                lastID = mArrayList.get(0).getHotelID();
            }
        }
        HttpHelper.getHotelList(direct, mNumber, lastID,  mHotelName, minPrice, maxPrice, mCityId, mCityType, mLongitude, mLatitude, mDateIn,mDateOut, mStars,new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                // Ends the pull indicator in both callbacks, whatever the direction.
                mListView.onRefreshComplete();
                JSONArray list = data.optJSONArray("list");
                ArrayList<Hotel> arrayList = new ArrayList<Hotel>();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        Hotel hotel = new Hotel(list.optJSONObject(i));
                        arrayList.add(hotel);
                    }
                    if (direct == 0) {
                        // Pull-down results go in at index 0, above the existing entries; direct
                        // -1 and 1 append.
                        mArrayList.addAll(0, arrayList);
                    } else {
                        mArrayList.addAll(arrayList);
                    }
                    initAdapter();
                } else if (direct != -1 && (list == null || list.length() == 0)) {
                    showToast("无数据");
                }

                // An empty list shows noData; a non-empty list closes the LoadView only for the
                // first load, because pulls never opened it.
                if (mArrayList.size() == 0) {
                    mLoadView.noData();
                } else if (mArrayList.size() > 0 && direct == -1) {
                    mLoadView.close();
                }
            }

            @Override
            public void onError(Object tag, String reason) {
                showToast(reason);
                mListView.onRefreshComplete();

                // A failed first load offers a retry that clears the list and starts over with -1;
                // a failed pull shows a second toast after the reason.
                if (direct == -1) {
                    mLoadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must be the HOTEL_INT_NAME used in onClick, and the result must be
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == RequestCode.HOTEL_INT_NAME) {
            //进行参数的重新请求
            mHotelName = data.getStringExtra("name");
            mSearchTv.setText(mHotelName);
            // The old results are cleared and the adapter notified before reloading, so they
            // disappear at once and paging restarts from lastID 0.
            mArrayList.clear();
            mAdapter.notifyDataSetChanged();
            getData(-1);//获取新的数据
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tied to this activity when it is destroyed.
        OkHttpUtil.getInstance().cancel(this);
    }
}
