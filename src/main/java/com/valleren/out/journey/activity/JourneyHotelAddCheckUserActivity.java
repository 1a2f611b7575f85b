/*
 * Shows a paged, pull-to-refresh list of check-in guests for the current account. The user can
 * tick guests up to a limit, add a new guest by name, or open a guest for editing. The launching
 * bundle supplies that limit and the ids already chosen, and rows with those ids are pre-ticked as
 * pages arrive. mArrayList holds every loaded row and feeds the adapter, while mData holds the
 * ticked subset. The confirm button returns mData. Name edits come back through onActivityResult
 * and are merged into the loaded rows by id.
 */
package com.valleren.out.journey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.pulltorefresh.PullToRefreshBase;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.HotelAddCheckUserAdapter;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.HotelCheckUserInfo;
import com.valleren.util.StrUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JourneyHotelAddCheckUserActivity extends AbsBaseFragmentActivity{
	private PullToRefreshListView mListView;
	private Topbar mTopbar;
	private LoadView mLoadView;
	private EditText mNameEdt;
	private ImageView mCancelImg;
	private Button mAddBtn;
	/**
	 * Page size sent with every list request.
	 */
	private int mNumber = 20;
	/**
	 * All rows loaded so far, in display order; this is the list handed to the adapter in
	 * initAdapter.
	 */
	private ArrayList<HotelCheckUserInfo> mArrayList;
	private HotelAddCheckUserAdapter mAdapter;
	/**
	 * Ticked rows in tick order; its size is checked against mSize, and it is the list returned to
	 * the caller on confirm.
	 */
	private ArrayList<HotelCheckUserInfo> mData;
	private ArrayList<Integer> mOldIds;
	/**
	 * True while the name field holds text, so a back press clears the field instead of closing.
	 */
	private boolean isSearchModeEditText = false;
	private HotelCheckUserInfo mInfo;
	/**
	 * Most rows that may be ticked; stays 0 when the bundle is null or lacks "size", and then
	 * every tick attempt shows the full toast.
	 */
	private int mSize;
	@Override
	protected void getBundle(Bundle bundle) {
		// init runs first so the lists exist even with a null bundle; mOldIds is then replaced by
		// the bundle's list, which may be null, and getUserListData checks for that.
		init();
		if(bundle!=null){
			mOldIds = bundle.getIntegerArrayList("ids");
			mSize = bundle.getInt("size");
		}
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.activity_journey_hotel_add_check_user;
	}

	@Override
	protected void setUpView(View view) {
		mTopbar = (Topbar) view.findViewById(R.id.topbar);
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		mLoadView = (LoadView) view.findViewById(R.id.loadView);
		mNameEdt = (EditText) view.findViewById(R.id.nameEdt);
		mCancelImg = (ImageView) view.findViewById(R.id.cancelImg);
		mAddBtn = (Button) view.findViewById(R.id.addBtn);
		mTopbar.setTitle("新增入住");
		mTopbar.showConfig(true, false, true);
		mTopbar.showButtonText("确定", 4);
		initAdapter();
		mTopbar.setmListener(new Topbar.TopBarListener() {
			
			@Override
			public void onButton3Click(View view) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The ticked rows go back under "data" inside a nested bundle stored under
				// "bundle".
				bundle.putSerializable("data", mData);
				intent.putExtra("bundle", bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onButton2Click(View view) {
				
			}
			
			@Override
			public void onButton1Click(View view) {
				finish();
			}
		});
		
		mNameEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (StrUtil.isEmpty(mNameEdt.getText().toString())) {
					isSearchModeEditText = false;
					mCancelImg.setVisibility(View.INVISIBLE);
				} else {
					isSearchModeEditText = true;
					mCancelImg.setVisibility(View.VISIBLE);
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down sends direct 1, anchored on the first row's id, and its results are
				// prepended; pull up sends direct 0, anchored on the last row's id, and its
				// results are appended.
				getUserListData(1);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getUserListData(0);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int listPosition, long id) {
				// Positions from the pull-to-refresh list include its header views, so they are
				// subtracted to get the adapter index; with one header, listPosition 3 selects
				// item 2.
				int position = listPosition - mListView.getRefreshableView().getHeaderViewsCount();
				HotelCheckUserInfo info = mAdapter.getItem(position);
				// Ticking is allowed only while fewer than mSize rows are ticked, so mSize 2 with
				// 2 ticked shows the full toast; unticking always clears the flag and removes the
				// row.
				if(!info.isChange()){
					if(mSize>mData.size()){
						info.setChange(true);
						mData.add(info);
					}else{
						showToast("房间已经选满");
					}
				}else{
					info.setChange(false);
					mData.remove(info);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		mAdapter.setOnImgOnClickListener(new HotelAddCheckUserAdapter.OnClickListener() {
			
			@Override
			public void onClick(HotelCheckUserInfo data, View v) {
				Intent intent = new Intent(context, JourneyHotelCompileUserActivity.class);
				intent.putExtra("info", data);
				// Request code COMPILE_USER is matched in onActivityResult.
				startActivityForResult(intent, RequestCode.COMPILE_USER);
			}
		});
		// The initial load uses direct -1, which clears both lists and anchors on id 0 while the
		// loading view shows.
		mLoadView.loading();
		getUserListData(-1);
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = mNameEdt.getText().toString();
				// Names of two or more characters are sent; a one-character name gets a format
				// toast, and an empty field gets a prompt.
				if(!TextUtils.isEmpty(name)&&name.length()>=2){
					addUser(name);
				}else if(!TextUtils.isEmpty(name)&&name.length()<2){
					showToast("请输入正确的姓名");
				}else{
					showToast("请输入姓名");
				}
				
			}
		});
		mCancelImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mNameEdt.setText("");
			}
		});
	}

	private void init(){
		mOldIds = new ArrayList<Integer>();
		mArrayList = new ArrayList<HotelCheckUserInfo>();
		mData = new ArrayList<HotelCheckUserInfo>();
	}
	
	@SuppressWarnings("unchecked")
	private void initAdapter() {
		// The first call creates and attaches the adapter; later calls pass the list again and
		// refresh the view.
		if (mAdapter == null) {
			mAdapter = new HotelAddCheckUserAdapter(context);
			mAdapter.setData(mArrayList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mArrayList);
			mAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode==RequestCode.COMPILE_USER){
				mInfo = (HotelCheckUserInfo) data.getSerializableExtra("info");
				// Only the contact name is copied, into each loaded row whose id matches the
				// edited object.
				for(HotelCheckUserInfo info:mArrayList){
					if(info.getId()==mInfo.getId()){
						info.setContactsName(mInfo.getContactsName());
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	/**
	 * direct -1 reloads from scratch, 0 pages after the last row, and 1 requests relative to the
	 * first row; lastID stays 0 when nothing is loaded yet.
	 */
	private void getUserListData(final int direct) {
		int lastID = 0;
		
		if (direct == -1) {
			mData.clear();
			mArrayList.clear();
			lastID = 0;
		} else if (direct == 0) {
			if (mArrayList != null && mArrayList.size() > 0) {
				lastID = mArrayList.get(mArrayList.size() - 1).getId();
			}
		} else if (direct == 1) {
			if (mArrayList != null && mArrayList.size() > 0) {
				lastID = mArrayList.get(0).getId();
			}
		}
		HttpHelper.getHotelUserList(direct, mNumber, lastID, Application.getInstance().getAccountId(), new HttpHelper.JourneyHttpResponseListener() {
			@Override
			public void onSucceed(Object tag, JSONObject response) {
				// Ends the refresh indicator before parsing, so it also stops for an empty
				// response.
				mListView.onRefreshComplete();
				JSONArray array = response.optJSONArray("list");
				ArrayList<HotelCheckUserInfo> arrayList = new ArrayList<HotelCheckUserInfo>();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						HotelCheckUserInfo info = new HotelCheckUserInfo(array.optJSONObject(i));
						arrayList.add(info);
					}
					// Rows from direct 1 go to the front and all others are appended, which keeps
					// the first and last ids usable as anchors.
					if (direct == 1) {
						mArrayList.addAll(0,arrayList);
					} else {
						mArrayList.addAll(arrayList);
					}
					initAdapter();
				} else if (direct != -1 && (array == null || array.length() == 0)) {
					showToast("无数据");
				}

				// The load view is closed only after the initial load; paging leaves it unchanged.
				if (mArrayList.size() == 0) {
					mLoadView.noData();
				} else if (mArrayList.size() > 0 && direct == -1) {
					mLoadView.close();
				}
				
				// Applied to the rows of every response, including paging, so earlier ids are marked
				// once each.
				if(mOldIds!=null&&mOldIds.size()>0){
					for(HotelCheckUserInfo info:arrayList){
						for(Integer id:mOldIds){
							if(id==info.getId()){
								info.setChange(true);
								mData.add(info);
							}
						}
					}
				}
				
			}
			
			@Override
			public void onError(Object tag, String errorMessage) {
				showToast(errorMessage);
				mListView.onRefreshComplete();
				// No-data is shown only if nothing has loaded yet, so a failed page keeps the
				// existing rows visible.
				if (mArrayList.size() == 0) {
					mLoadView.noData();
				}
			}
		});
		
	}
	
	/**
	 * On success the name field is cleared and the list reloads with direct -1, which also empties
	 * the ticked list.
	 */
	private void addUser(String name){
		showProgressDialog();
		HttpHelper.getHotelAddUser(Application.getInstance().getAccountId(), name, new HttpHelper.JourneyHttpResponseListener() {
			
			@Override
			public void onSucceed(Object tag, JSONObject response) {
				dismissProgressDialog();
				cancelSearchMode();
				getUserListData(-1);
			}
			
			@Override
			public void onError(Object tag, String errorMessage) {
				showToast(errorMessage);
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 取消搜索模式
	 */
	protected boolean cancelSearchMode() {
		// Returns true only when it cleared a field that held text.
		boolean rtn = false;
		if (isSearchModeEditText) {
			rtn = true;
			isSearchModeEditText = false;
			closeInputMethod();
			mNameEdt.setText("");
		}
		return rtn;
	}
	
	@Override
	public void onBackPressed() {
		// The first back press clears typed text; the activity closes only when the field is
		// already empty.
		if (!cancelSearchMode()) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeInputMethod();
		// Cancels the requests OkHttpUtil holds for this activity.
		OkHttpUtil.getInstance().cancel(this);
	}
	
	/**
	 * 关闭键盘
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mNameEdt.getWindowToken(), 0);

	}
}
