/*
 * Edits the contact name of one check-in guest, passed in as the "info" extra, and saves it
 * through an update request. On confirm, the field text is written into that object and its id and
 * name are sent. On success the same object is returned as the "info" result and the screen
 * finishes; on failure a toast shows and the screen stays open. The clear icon and back-press
 * handling follow whether the name field is empty.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.HotelCheckUserInfo;
import com.valleren.util.StrUtil;
import com.valleren.util.T;

import org.json.JSONObject;

public class JourneyHotelCompileUserActivity extends AbsBaseFragmentActivity{
	private EditText mNameEdt;
	private ImageView mCancelImg;
	private Topbar mTopbar;
	private boolean isSearchModeEditText;
	/**
	 * Guest being edited; setUpView dereferences it directly, so the "info" extra must be present.
	 */
	private HotelCheckUserInfo mInfo;
	@Override
	protected void getBundle(Bundle bundle) {
		if(bundle!=null){
			mInfo = (HotelCheckUserInfo) bundle.getSerializable("info");
		}
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.activity_journey_hotel_compile_user;
	}

	@Override
	protected void setUpView(View view) {
		mTopbar = (Topbar) view.findViewById(R.id.topbar);
		mNameEdt = (EditText) view.findViewById(R.id.nameEdt);
		mCancelImg = (ImageView) view.findViewById(R.id.cancelImg);
		mTopbar.setTitle("编辑入住人");
		mTopbar.showConfig(true, false, true);
		mTopbar.showButtonText("完成", 4);
		mTopbar.setmListener(new Topbar.TopBarListener() {
			
			@Override
			public void onButton3Click(View view) {
				// Empty text is rejected; otherwise mInfo gets the new name before the request, so
				// on failure mInfo keeps the new name while the screen stays open.
				if(!TextUtils.isEmpty(mNameEdt.getText())){
					mInfo.setContactsName(mNameEdt.getText().toString());
					getData();
				}else{
					T.shortT(context,"请输入姓名");
				}
			}
			
			@Override
			public void onButton2Click(View view) {
				
			}
			
			@Override
			public void onButton1Click(View view) {
				finish();
			}
		});
		// Fills the field and puts the cursor at the end before the watcher is attached, so this
		// initial text leaves isSearchModeEditText false.
		mNameEdt.setText(mInfo.getContactsName());
		mNameEdt.setSelection(mInfo.getContactsName().length());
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
		mCancelImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mNameEdt.setText("");
			}
		});
	}

	private void getData(){
		showProgressDialog();
		// Sends the id and the name already written into mInfo; the result intent carries mInfo
		// itself.
		HttpHelper.getHotelUpdateUser(mInfo.getId(), mInfo.getContactsName(), new HttpHelper.JourneyHttpResponseListener() {
			
			@Override
			public void onSucceed(Object tag, JSONObject response) {
				Intent intent = new Intent();
				// The caller matches this object by id under request code COMPILE_USER.
				intent.putExtra("info", mInfo);
				setResult(Activity.RESULT_OK, intent);
				finish();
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
		boolean rtn = false;
		// Returns true only when the field held typed text and was cleared, so onBackPressed skips
		// closing.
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
		// With typed text the first back press only clears it; otherwise the screen closes without
		// sending an update.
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
