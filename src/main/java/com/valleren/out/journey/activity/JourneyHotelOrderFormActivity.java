/*
 * Runs the hotel order form, where a signed-in user picks a room count, a latest arrival time and
 * one guest per room, then submits the order. The room details, hotel id and stay dates come in
 * through the extras read by getBundle. Guests chosen in the picker screen are kept in
 * mUserInfoArratList, and mUserArratList is the list shown on screen: those guests padded with
 * placeholder rows until it has mRoomAll entries. The room dialog and the picker result both
 * rebuild that shown list and then refresh the adapter. Submitting checks login, the phone number
 * and the guest count before sending the order.
 */
package com.valleren.out.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.NoScrollListView;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.HotelOrderFromListAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.HotelCheckUserInfo;
import com.valleren.out.journey.model.HotelRoom;
import com.valleren.out.journey.model.HotelRoomNumber;
import com.valleren.out.journey.widget.DownPopupView;
import com.valleren.out.journey.widget.HotelSelectRoomDialog;
import com.valleren.out.journey.widget.WheelView;
import com.valleren.util.DateUtil;
import com.valleren.util.PixelUtil;
import com.valleren.util.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class JourneyHotelOrderFormActivity extends AbsBaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Extra keys: the two dates are strings passed to DateUtil, the hotel id is an int, and
	 * KEY_ROOM holds a serializable HotelRoom.
	 */
	public static final String KEY_HOTEL_ST_TIME = "KEY_HOTEL_ST_TIME";
	public static final String KEY_HOTEL_END_TIME = "KEY_HOTEL_END_TIME";
	public static final String KEY_HOTEL_ID = "KEY_HOTEL_ID";
	public static final String KEY_ROOM = "KEY_ROOM";
	/**
	 * topbar
	 */
	private Topbar mTopbar;
	private Button mOrderBtn;
	private EditText mPhoneEdt;
	private NoScrollListView mListView;
	/**
	 * Real guests returned by the picker, in the order it returned them; their ids are what the
	 * order sends.
	 */
	private ArrayList<HotelCheckUserInfo> mUserInfoArratList;
	/**
	 * List the adapter shows: real guests first, then placeholder rows, sized to the room count.
	 */
	private ArrayList<HotelCheckUserInfo> mUserArratList;
	private HotelOrderFromListAdapter mAdapter;
	private TextView mHotelNameTv, mInDayTv, mOutDayTv, mTimeTv, mRoomChargeTv,
			mReadyMoneyTv, mRoomNumberTv, mMaxLateTv, mBreakfastTv,
			mNetWorkTv, mAllPirTv;
	private String mStartTime, mEndTime;
	private int mHotelId;
	private HotelRoom mHotelRoom;
	/**
	 * 入住房间数 最晚时间 房间类型 入住间  入住人
	 */
	private ArrayList<HotelRoomNumber> mArratList;
	/**
	 * Multiplier from the chosen room number to mRoomAll; with 1, one guest is needed per room.
	 */
	private int mRoomType = 1;
	private LinearLayout mRoomNumberLyout, mMaxLateLyout;
	private HotelSelectRoomDialog mRoomDialog;
	/**
	 * Rooms and guests needed; it starts at 1 and a submit is allowed only when mUserInfoArratList
	 * has exactly this many entries.
	 */
	private int mRoomAll = 1;
	private DownPopupView mDownPopupView;
	/**
	 * Arrival time picked on the wheel; it reaches mMaxLateTv only when OK is tapped.
	 */
	private  String mMaxLate;
	private RelativeLayout mRootLyout;
	private RelativeLayout mOrderLyout;
	private TextView mOkTv, mCancelTv;
	private WheelView mWheelView;
	private View mPopupWindowView;
	private String mLatArriveTime;
	/**
	 * Reused buffer of chosen guest ids that is sent to the picker screen.
	 */
	private ArrayList<Integer> mIds;

	@Override
	protected void getBundle(Bundle bundle) {
		// Without a bundle the fields stay null and 0, and setUpView then reads mHotelRoom.
		if (bundle != null) {
			mStartTime = bundle.getString(KEY_HOTEL_ST_TIME);
			mEndTime = bundle.getString(KEY_HOTEL_END_TIME);
			mHotelId = bundle.getInt(KEY_HOTEL_ID);
			mHotelRoom = (HotelRoom) bundle.getSerializable(KEY_ROOM);
		}
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.activity_journey_hotel_order_form;
	}

	private void init() {
		mArratList = new ArrayList<HotelRoomNumber>();
		mUserInfoArratList = new ArrayList<HotelCheckUserInfo>();
		mUserArratList = new ArrayList<HotelCheckUserInfo>();
		mIds=new ArrayList<Integer>();
		// Seeds one placeholder row per room type so the list shows a row before any guest is
		// chosen.
		for (int i = 0; i < mRoomType; i++) {
			HotelCheckUserInfo u = new HotelCheckUserInfo("请选择入住人");
			mUserArratList.add(u);
		}
	}

	@Override
	protected void setUpView(View view) {
		// init must run first because initAdapter below hands mUserArratList to the adapter.
		init();
		mRootLyout = (RelativeLayout) view.findViewById(R.id.rootLyout);
		mOrderLyout = (RelativeLayout) view.findViewById(R.id.orderLyout);
		mTopbar = (Topbar) view.findViewById(R.id.topbar);
		mPhoneEdt = (EditText) view.findViewById(R.id.phoneEdt);
		mOrderBtn = (Button) view.findViewById(R.id.orderBtn);
		mHotelNameTv = (TextView) view.findViewById(R.id.hotelNameTv);
		mInDayTv = (TextView) view.findViewById(R.id.inDayTv);
		mOutDayTv = (TextView) view.findViewById(R.id.outDayTv);
		mTimeTv = (TextView) view.findViewById(R.id.timeTv);
		mRoomChargeTv = (TextView) view.findViewById(R.id.roomChargeTv);
		mReadyMoneyTv = (TextView) view.findViewById(R.id.readyMoneyTv);
		mRoomNumberLyout = (LinearLayout) view
				.findViewById(R.id.roomNumberLyout);
		mMaxLateLyout = (LinearLayout) view.findViewById(R.id.maxLateLyout);
		mRoomNumberTv = (TextView) view.findViewById(R.id.roomNumberTv);
		mMaxLateTv = (TextView) view.findViewById(R.id.maxLateTv);
		mListView = (NoScrollListView) view.findViewById(R.id.listView);
		mBreakfastTv = (TextView) view.findViewById(R.id.breakfastTv);
		mNetWorkTv = (TextView) view.findViewById(R.id.netWorkTv);
		mAllPirTv = (TextView) view.findViewById(R.id.allPirTv);
		mOrderBtn.setOnClickListener(this);
		mRoomNumberLyout.setOnClickListener(this);
		mMaxLateLyout.setOnClickListener(this);
		mDownPopupView=new DownPopupView();
		mTopbar.setTitle("订单填写");
		mTopbar.showConfig(true, false, false);
		initAdapter();
		try {
			mInDayTv.setText(DateUtil.getDate2(mStartTime));
			mOutDayTv.setText(DateUtil.getDate2(mEndTime));
			// Night count between the two dates, e.g. a start one day before the end shows 1
			// night; a parse failure leaves these three labels unset.
			int day = DateUtil.getDistance(mStartTime, mEndTime);
			mTimeTv.setText("共" + day + "晚");
		} catch (Exception e) {

		}
		// Default matches the first wheel entry, so the order can be sent without opening the
		// picker.
		mMaxLateTv.setText(mStartTime + "  14:00");
		if (mHotelRoom.getNetWorkType() == 0)
			mNetWorkTv.setText("免费有线宽带，免费WiFi");
		else
			mNetWorkTv.setText("无有线宽带，无WiFi");
		if (mHotelRoom.getBreakfastType() == 0)
			mBreakfastTv.setText(mHotelRoom.getBedTypeStr() + "  有早");
		else
			mBreakfastTv.setText(mHotelRoom.getBedTypeStr() + "  无早");
		mTopbar.setmListener(new Topbar.TopBarListener() {
			@Override
			public void onButton3Click(View view) {

			}

			@Override
			public void onButton2Click(View view) {

			}

			@Override
			public void onButton1Click(View view) {
				// Keyboard is hidden before finishing so it does not stay over the previous
				// screen.
				closeInputMethod();
				finish();
			}
		});
		mRootLyout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// A drop in the root height of more than a quarter of the screen is treated as the
				// soft keyboard being open, and the bottom order bar is hidden while it is.
				int heightDiff = mRootLyout.getRootView().getHeight()
						- mRootLyout.getHeight();
				Log.e("heightDiff",""+heightDiff);
				if (heightDiff >  PixelUtil.getScreenHeight(context) / 4) {
					mOrderLyout.setVisibility(View.GONE);
				} else {
					mOrderLyout.setVisibility(View.VISIBLE);
				}
			}
		});
		mRoomChargeTv.setText("¥"+mHotelRoom.getNormalPrice());
		// Starting total covers one room only: price times nights, e.g. 200 for 3 nights shows
		// 600.
		mAllPirTv.setText("¥"+mHotelRoom.getNormalPrice()*DateUtil.getDistance(mStartTime, mEndTime));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Passes the ids already chosen so the picker can show them, plus the number of
                // guests required. Request code CHECK_USER is the one handled in onActivityResult.
                if(mUserInfoArratList.size() !=0){
                	mIds.clear();
                	for (HotelCheckUserInfo info : mUserInfoArratList) {
         				mIds.add(info.getId());
         			}
					Intent intent = new Intent(context,
							JourneyHotelAddCheckUserActivity.class);
					intent.putExtra("ids",mIds);
					intent.putExtra("size", mRoomAll);
					startActivityForResult(intent, RequestCode.CHECK_USER);
                } else {
					// With no guests chosen yet, only the required count is sent and no ids extra
					// is added.
					Intent intent = new Intent(context,
							JourneyHotelAddCheckUserActivity.class);
					intent.putExtra("size", mRoomAll);
					startActivityForResult(intent, RequestCode.CHECK_USER);
                }
			}
		});
	}

	private void initAdapter() {
		// First call creates and attaches the adapter; later calls reuse it and only refresh.
		if (mAdapter == null) {
			mAdapter = new HotelOrderFromListAdapter(context);
			mAdapter.setData(mUserArratList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mUserArratList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.orderBtn:
			if (Application.getInstance().isLogin()) {
				// Order of checks: a valid phone number must come before the guest count check. An
				// invalid number longer than 6 characters shows a format error, and a shorter or
				// empty one shows the prompt to enter a number.
				if (StrUtil.isMoblie(mPhoneEdt.getText().toString())) {
					if (mRoomAll != mUserInfoArratList.size()) {
						showToast("请选择入住人");
					} else {
						addHotelOrder();
					}

				} else if (!TextUtils.isEmpty(mPhoneEdt.getText().toString())
						&& mPhoneEdt.getText().toString().length() > 6) {

					showToast("手机号格式不正确");
				} else {
					showToast("请输入手机号");
				}
			} else {
				IntentHelper.gotoLoginAct(context);
			}
			break;
		case R.id.roomNumberLyout:
			getHotelRoomStock();
			break;
		case R.id.maxLateLyout:
			showDownPopupWindow();
			break;
		case R.id.cancelTv:
			// Cancel drops the wheel choice and leaves the shown time as it was.
			mMaxLate = "";
			mDownPopupView.dismissDialog();
			break;

		case R.id.okTv:
			mMaxLateTv.setText(mMaxLate);
			mDownPopupView.dismissDialog();
			break;
		default:
			break;
		}

	}

	private void showDownPopupWindow() {
		// Inflates a fresh popup each time, so the wheel starts again at the first time slot.
		mPopupWindowView = LayoutInflater.from(context).inflate(
				R.layout.popup_down_hotel_order_form, null);
		mWheelView = (WheelView) mPopupWindowView
				.findViewById(R.id.wheelView);
		mCancelTv = (TextView) mPopupWindowView.findViewById(R.id.cancelTv);
		mOkTv = (TextView) mPopupWindowView.findViewById(R.id.okTv);
//		最晚到达时间
		final String arrivalTimes[] = { mStartTime + "  14:00",
				mStartTime + "  15:00", mStartTime + "  16:00",
				mStartTime + "  17:00", mStartTime + "  18:00",
				mStartTime + "  19:00", mStartTime + "  20:00",
				mStartTime + "  21:00", mStartTime + "  22:00",
				mStartTime + "  23:00", mStartTime + "  24:00" };
		// Holds the first choice until the wheel reports a selection.
		mMaxLate= arrivalTimes[0];
		// Offset of 1 is passed to WheelView before the items are set.
		mWheelView.setOffset(1);
		mWheelView.setItems(Arrays.asList(arrivalTimes));
		mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				mMaxLate=item;
			}
		});
		// OK and Cancel go back through onClick, which needs R.id.okTv and R.id.cancelTv to match
		// these views.
		mCancelTv.setOnClickListener(this);
		mOkTv.setOnClickListener(this);
		mDownPopupView.popUpMenu(mPopupWindowView,context);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case RequestCode.CHECK_USER:
					// Picker result is read from a nested bundle under "data"; it replaces the
					// chosen guests entirely.
					Bundle bundle = data.getBundleExtra("bundle");
					ArrayList<HotelCheckUserInfo> arrayList = (ArrayList<HotelCheckUserInfo>) bundle
							.getSerializable("data");
					mUserInfoArratList.clear();
					mUserInfoArratList.addAll(arrayList);
					// Old shown size is kept so the list keeps its row count. For example, 3 rows
					// with 1 guest returned gives 1 guest and 2 placeholders; if more guests come
					// back than rows, no placeholders are added.
					int size=mUserArratList.size();
					mUserArratList.clear();
					mUserArratList.addAll(mUserInfoArratList);
					for (int i = 0; i < size-mUserInfoArratList.size(); i++) {
						HotelCheckUserInfo us = new HotelCheckUserInfo("请选择入住人");
						mUserArratList.add(us);
					}
					initAdapter();
					break;
			default:
				break;
			}
		}
	}

	//	下单
	private void addHotelOrder() {
//		最晚到达时间
		long time=DateUtil.getDate(mMaxLateTv.getText().toString(),"yyyy-MM-dd HH:mm").getTime();
		showProgressDialog();
		// Joins ids with commas and cuts the trailing one, e.g. ids 5 and 9 give "5,9". The list
		// is never empty here, because onClick only calls this when its size equals mRoomAll,
		// which is at least 1.
		String ids = "";
		for (HotelCheckUserInfo info : mUserInfoArratList) {
			ids += info.getId() + ",";
		}
		ids=ids.substring(0, ids.length() - 1);
		HttpHelper.addHotelOrder(mHotelId, mHotelRoom.getId(),
				mStartTime, mEndTime, Application.getInstance()
						.getAccountId(), mRoomAll, mPhoneEdt.getText()
						.toString(), ids,time,
				new HttpHelper.JourneyHttpResponseListener() {
					@Override
					public void onError(Object tag, String reason) {
						showToast("数据异常");
						dismissProgressDialog();
					}

					@Override
					public void onSucceed(Object tag, JSONObject data) {
						// Success is the boolean "result" inside the response's "list" object. The
						// screen closes only when it is true.
						boolean result = data.optJSONObject("list").optBoolean(
								"result");
						if (result) {
							showToast("下单成功");
							finish();
						} else {
							showToast("下单失败");
						}
						dismissProgressDialog();
					}
				});
	}

	private void getHotelRoomStock() {
		showProgressDialog();
		HttpHelper.getHotelRoomStock(mHotelId, mHotelRoom.getId(),
				mStartTime, mEndTime, new HttpHelper.JourneyHttpResponseListener() {

					@Override
					public void onSucceed(Object tag, JSONObject data) {
						dismissProgressDialog();
						// Builds one entry for room counts 1 to 8, each with two flags. The
						// current count gets (false, true), other counts up to the stock get
						// (false, false), and the rest get (true, false). With stock 0, every
						// entry gets (true, false). For example, stock 3 with mRoomAll 2 gives 1
						// and 3 as (false, false), 2 as (false, true), and 4 to 8 as (true,
						// false).
						int stock = data.optJSONObject("list").optInt("stock");
						mArratList.clear();
						for (int i = 0; i < 8; i++) {
							if (stock > 0) {
								if (i == mRoomAll - 1) {
									HotelRoomNumber hr = new HotelRoomNumber(
											i + 1, false, true);
									mArratList.add(hr);
								} else if (i < stock && i != (mRoomAll - 1)) {
									HotelRoomNumber hr = new HotelRoomNumber(
											i + 1, false, false);

									mArratList.add(hr);
								} else {
									HotelRoomNumber hr = new HotelRoomNumber(
											i + 1, true, false);

									mArratList.add(hr);
								}
							} else {
								HotelRoomNumber hr = new HotelRoomNumber(i + 1,
										true, false);
								mArratList.add(hr);
							}
						}
						// A new dialog is built on every stock reply with the freshly filled list.
						mRoomDialog = new HotelSelectRoomDialog(context, mArratList);
						mRoomDialog.show();
						mRoomDialog
								.setOnRoomClickListener(new HotelSelectRoomDialog.OnRoomClickListener() {
									@Override
									public void setOnRoomClickListener(
											HotelRoomNumber hotelRoomNumber) {
										mRoomNumberTv.setText(hotelRoomNumber
												.getNumber() + "间");
										mRoomDialog.dismiss();
										int size=mUserArratList.size();
										// New guest count. When it shrinks, rows from that index
										// onward are removed. If fewer rows are left than chosen
										// guests, the chosen list is cut to the shown rows, which
										// at that point are all real guests.
										mRoomAll = hotelRoomNumber.getNumber()
												* mRoomType;
										ArrayList<HotelCheckUserInfo> mDeleteList=new ArrayList<>();
										if(size>mRoomAll){
											for (int i = mRoomAll; i < size; i++) {
												mDeleteList.add(
														mUserArratList.get(i));
											}
											mUserArratList.removeAll(mDeleteList);
											if(mUserArratList.size()<mUserInfoArratList.size()){
												mUserInfoArratList.clear();
												mUserInfoArratList.addAll(mUserArratList);
											}
										}
										else {
											// Growing or equal: rebuild from the chosen guests and
											// pad with placeholders, e.g. 1 guest and 3 rooms
											// gives the guest plus 2 placeholders.
											mUserArratList.clear();
											mUserArratList.addAll(mUserInfoArratList);
											for (int i = 0; i < mRoomAll-mUserInfoArratList.size(); i++) {
												HotelCheckUserInfo us = new HotelCheckUserInfo("请选择入住人");
												mUserArratList.add(us);
											}
										}
										// Total is the unit price times the row count and the nights,
										// e.g. 3 rows at 200 for 2 nights shows 1200.
										mAllPirTv.setText("¥"+mHotelRoom.getNormalPrice()*mUserArratList.size()*DateUtil.getDistance(mStartTime, mEndTime));
										// Adapter is refreshed directly here; setUpView has
										// already created it through initAdapter.
										mAdapter.setData(mUserArratList);
										mAdapter.notifyDataSetChanged();
									}
								});
					}

					@Override
					public void onError(Object tag, String reason) {
						showToast("数据异常");
						dismissProgressDialog();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeInputMethod();
		// Asks the HTTP helper to cancel requests tied to this activity, so their callbacks don't
		// touch a destroyed screen.
		OkHttpUtil.getInstance().cancel(this);
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the phone field's window token, so the keyboard is hidden wherever the focus is
		// within this window.
		imm.hideSoftInputFromWindow(mPhoneEdt.getWindowToken(), 0);
	}
}
