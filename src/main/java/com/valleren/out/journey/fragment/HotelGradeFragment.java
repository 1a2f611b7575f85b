/*
 * Loads one type of review for a hotel into a pull-to-refresh list and broadcasts the per-type
 * review counts on the event bus. The factory stores the type and hotel id as arguments, and
 * getBundle reads them back before setUpView builds the list, wires the refresh gestures and
 * starts the first load. getData derives a cursor comment ID from the shared mArrayList according
 * to the direction, calls HttpHelper, and on success merges the page into that list, refreshes the
 * adapter and load view, and then posts the counts.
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
import com.valleren.out.journey.adapter.HotelGradeAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.EventMsg;
import com.valleren.out.journey.model.HotelGrade;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelGradeFragment extends AbsBaseFragment {

    private PullToRefreshListView mListView;
    private LoadView mLoadView;
    private HotelGradeAdapter mAdapter;
    private ArrayList<HotelGrade> mArrayList;

    /**
     * Page size sent with every request.
     */
    private int mNumber = 20;

    // 类型（-1:全部，1：好评，2：中评）
    private int mType;

    private int mHotelId;

    /**
     * mAll, mGood and mSecondary hold the latest counts for types -1, 1 and 2; a response that
     * omits a type leaves its old value, so one posted message can mix counts from different
     * responses.
     */
    private int mAll;

    private int mGood;

    private int mSecondary;

    /**
     * The keys "type" and "hotelId" must match those read in getBundle, otherwise both fields stay
     * 0.
     */
    public static HotelGradeFragment getInstance(int type, int hotelId) {
        HotelGradeFragment instance = new HotelGradeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("hotelId", hotelId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.fragment_hotel_grade;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (bundle != null) {
            mType = bundle.getInt("type");
            mHotelId = bundle.getInt("hotelId");
        }
    }

    private void init() {
        mArrayList = new ArrayList<HotelGrade>();
    }

    @Override
    protected void setUpView(View view) {
        // Must run before initAdapter, which hands this list to the adapter.
        init();

        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        mLoadView = (LoadView) view.findViewById(R.id.loadView);

        // Pulling down asks for direction 1 (comments newer than the first item); pulling up asks
        // for direction 0 (comments older than the last item).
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
        getData(-1);
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls pass the same
     * list again and only notify the adapter of changes.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new HotelGradeAdapter(context);
            mAdapter.setData(mArrayList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mArrayList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getData(final int direct) {
        // Cursor rule: direction -1 always sends 0, 0 sends the last item's comment ID, and 1
        // sends the first item's; an empty list sends 0. With IDs 50 down to 31, a pull up sends
        // 31 and a pull down sends 50.
        int lastID = 0;
        if (direct == -1) {
            lastID = 0;
        } else if (direct == 0) {
            if (mArrayList != null && mArrayList.size() > 0) {
                lastID = mArrayList.get(mArrayList.size() - 1).getCommentID();
            }
        } else if (direct == 1) {
            if (mArrayList != null && mArrayList.size() > 0) {
                lastID = mArrayList.get(0).getCommentID();
            }
        }
        HttpHelper.getHotelScoreList(direct, mNumber, lastID, mType, mHotelId, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                // Stops the refresh animation whatever the page contains.
                mListView.onRefreshComplete();
                JSONObject list = data.optJSONObject("list");
                JSONArray hotelComment = list.optJSONArray("hotelComment");
                ArrayList<HotelGrade> arrayList = new ArrayList<HotelGrade>();
                if (hotelComment != null && hotelComment.length() > 0) {

                    for (int i = 0; i < hotelComment.length(); i++) {
                        HotelGrade hotelGrade = new HotelGrade(hotelComment.optJSONObject(i));
                        arrayList.add(hotelGrade);
                    }

                    // Newer comments are prepended and all others appended, keeping the first and
                    // last items valid as cursors.
                    if (direct == 1) {
                        mArrayList.addAll(0, arrayList);
                    } else {
                        mArrayList.addAll(arrayList);
                    }
                    initAdapter();
                } else {
                    // An empty page only shows a toast for pulls; an empty initial load falls
                    // through to the no-data screen.
                    if (direct != -1) {
                        if (hotelComment == null || hotelComment.length() == 0) {
                            showToast("无数据");
                        }
                    }
                }

                if (mArrayList.size() == 0) {
                    mLoadView.noData();
                } else if (mArrayList.size() > 0) {
                    // Only the initial load closes the load view, because pulls happen after it is
                    // already closed.
                    if (direct == -1) {
                        mLoadView.close();
                    }
                }

                JSONArray commentCount = list.optJSONArray("commentCount");
                if (commentCount != null) {
                    for(int i=0;i<commentCount.length();i++){
                        int type = commentCount.optJSONObject(i).optInt("type");
                        int countNum = commentCount.optJSONObject(i).optInt("countNum");
                        if (type == -1) {
                            mAll = countNum;
                        }else if (type == 1) {
                            mGood = countNum;
                        }else if (type == 2) {
                            mSecondary = countNum;
                        }
                    }
                }

                // Posted after every successful response, even an empty page, with tag
                // "updateReport" and index 101.
                EventMsg eventMsg = new EventMsg(mAll,mGood,mSecondary);
                eventMsg.setTag("updateReport");
                eventMsg.setIndex(101);
                eventBus.post(eventMsg);
            }

            @Override
            public void onError(Object tag, String reason) {
                mListView.onRefreshComplete();
                // A failed initial load shows a retry screen; the retry clears the list first so
                // the repeated -1 load, which appends, does not duplicate items.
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
                    showToast(reason);
                }
            }
        });

    }

}
