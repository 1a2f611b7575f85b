/*
 * Shows a grid of room counts in a dialog with no title bar and lets the user pick one. Tapping an
 * item that has isEnabled set shows a short toast. Tapping any other item makes it the only item
 * with the change flag and refreshes the adapter. That refresh posts a message to the handler
 * built here, and the handler then passes the last tapped item to OnRoomClickListener, so the
 * callback arrives after the tap handling has returned.
 */
package com.valleren.out.journey.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.valleren.out.journey.R;
import com.valleren.out.journey.config.MessageCode;
import com.valleren.out.journey.model.HotelRoomNumber;
import com.valleren.util.T;

import java.util.ArrayList;

public class HotelSelectRoomDialog extends Dialog {
    private Context mContext;
    private HotelSelectRoomAdapter mAdapter;
    private ArrayList<HotelRoomNumber> mArratList;
    private OnRoomClickListener mListener;
    private HotelRoomNumber mHotelRoomNumber;


    public HotelSelectRoomDialog(Context context, ArrayList<HotelRoomNumber> arrayList) {
        super(context);
        mContext = context;
        // The dialog fills its own list from the argument, so adding to or removing from the
        // caller's list later does not alter the grid. The items themselves are shared, and their
        // change flags are modified in place.
        mArratList = new ArrayList<>();

        // Handler(Callback) binds to the looper of the thread that runs the constructor, so the
        // callback runs on that thread once the posted message is processed.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MessageCode.HOTEL_DIALOG_GRIDVIEW:
                        if (mListener != null) {
                            mListener.setOnRoomClickListener(mHotelRoomNumber);
                        }
                        break;
                }
                return false;
            }
        });

        mAdapter = new HotelSelectRoomAdapter(context, handler);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(
                R.layout.dialog_hotel_select_room, null);

        ImageView cancelImg = (ImageView) view.findViewById(R.id.cancelImg);
        GridView mGridView = (GridView) view.findViewById(R.id.gridView);

        mArratList.addAll(arrayList);

        mAdapter.setData(mArratList);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotelRoomNumber hotelRoomNumber = mAdapter.getItem(position);
                // This is recorded before the stock check, so it always holds the last tapped
                // item. Only the branch that refreshes the adapter leads to the listener being
                // called.
                mHotelRoomNumber = hotelRoomNumber;
                if (hotelRoomNumber.isEnabled()) {
                    T.shortT(context, "没有库存");
                } else {
                    // Items are compared by reference, so only the tapped instance becomes
                    // selected even if another item has equal values. Any previously selected item
                    // is cleared.
                    for (HotelRoomNumber hr : mArratList) {
                        if (hr == hotelRoomNumber) {
                            hr.setChange(true);
                        } else {
                            if (hr.isChange()) {
                                hr.setChange(false);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        setContentView(view);

        setCancelable(true);
    }

    public void setOnRoomClickListener(OnRoomClickListener listener) {
        mListener = listener;
    }

    public static interface OnRoomClickListener {
        void setOnRoomClickListener(HotelRoomNumber room);
    }
}
