/*
 * Lets the user write a post with a title, a body and up to nine photos, then publishes it with
 * the device's location. setUpView wires the fields, the photo grid and a one-shot location fix.
 * The top bar's publish button runs startToPost, which checks the input and passes the photo list
 * to startUpLoadFile. Photos that are already remote go straight into medialist, while local ones
 * are uploaded; checkUploadingReady merges the uploaded URLs and thumbnails, and the handler then
 * calls createNote, whose HTTP reply arrives in onComplete or onError. isBuilding is set when an
 * upload starts and cleared on a reply or a failure, so repeated taps do nothing in between.
 */
package com.valleren.out.journey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.valleren.core.cache.file.PhotosUploader;
import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.NoScrollGridView;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.selectphoto.bean.ImageBean;
import com.valleren.core.widget.view.selectphoto.tools.Config;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.AddPicAdapter;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.util.BDLocationUtil;
import com.valleren.util.ImageUrlUtil;
import com.valleren.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖
 */
public class JourneyPublicActivity extends AbsBaseFragmentActivity implements IHttpResponseListener{

	public final static String TAG = "JourneyPublicAct";

	/** 标题字数限制 */
	public static final int TITLE_COUNT_LIMIT = 30;

	/** 内容字数限制 */
	public static final int CONTENT_COUNT_LIMIT = 800;

	private Topbar topBar;
	private EditText etTitle;
	private EditText etContent;
	private NoScrollGridView gridView;
	/**
	 * REQUST_SELECT_PIC and REQUST_BROWSER_IMAGE are matched as request codes in onActivityResult;
	 * the UPLOAD_ codes are message codes handled by handler.
	 */
	private final int REQUST_SELECT_PIC = 0x01;
	private AddPicAdapter mImgAdapter;
	private final int UPLOAD_FILE_PATH = 0x02;
	private final int UPLOAD_FINISH = 0x03;
	private final int UPLOAD_FILE_FAIL = 0x04;
	private final int REQUST_BROWSER_IMAGE = 0x08;
	private LocationClient mLocationClient;
	/**
	 * These stay 0, and curAddress stays null, until the first location fix arrives; createNote
	 * sends whatever they hold at that moment.
	 */
	private double lat;
	private double lng;
	private String curAddress;
	/**
	 * medialist ends up either as comma-joined URLs or, when any photo was already remote, as the
	 * JSON text of array. imgsThum is always comma-joined. startUpLoadFile resets all three.
	 */
	private String medialist = "";
	private String imgsThum = "";
	private JSONArray array = new JSONArray();
	/**
	 * Set once an upload starts and cleared in onComplete, onError and the upload-failure message,
	 * so startToPost ignores taps while a post is in flight.
	 */
	private boolean isBuilding = false;
	/**
	 * The current photo selection. onActivityResult may replace it with a new list object, so the
	 * adapter is given the new reference each time.
	 */
	private List<ImageBean> lists = new ArrayList<ImageBean>();

	@Override
	protected int getInflateLayout() {
		return R.layout.act_journey_public;
	}

	@Override
	protected void setUpView(View view) {
		topBar = (Topbar) findViewById(R.id.topbar);
		initTopbar();
		initLocation();
		etTitle = (EditText) $(R.id.et_title);
		etContent = (EditText) $(R.id.et_content);
		gridView = (NoScrollGridView) $(R.id.gridView);
		// Moves the cursor to the end of the existing text whenever the field gains focus; the
		// content field does the same.
		etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int text_len = etTitle.getText().toString().length();
					etTitle.setSelection(text_len);
				}
			}
		});
		etTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns; the text is not cut and startToPost never checks its length. A
				// 31-character title shows the toast again on every further edit.
				if (s.length() > TITLE_COUNT_LIMIT) {
					showToast("内容过长！");
				}
			}
		});
		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int text_len = etContent.getText().toString().length();
					etContent.setSelection(text_len);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > CONTENT_COUNT_LIMIT) {
					showToast("内容过长！");
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With photos present, opens the image browser at the tapped position; its edited
				// list comes back through onActivityResult under REQUST_BROWSER_IMAGE.
				if (lists.size() > 0) {
					IntentHelper.gotoImageBrowserAct(JourneyPublicActivity.this,
							lists, position, true, false, REQUST_BROWSER_IMAGE);
				} else {
					Toast.makeText(getApplicationContext(),
							"请至少选择一张图片", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Up to 9 photos, whatever limit an earlier single-picture pick left.
		Config.setLimit(9);
		mImgAdapter = new AddPicAdapter(context);
		mImgAdapter.setData(lists);
		gridView.setAdapter(mImgAdapter);
	}

	private void initTopbar() {
		topBar.setTitle("发帖子");
		topBar.showButtonText("", "", "发布");
		topBar.showConfig(true, false, true);
		topBar.setmListener(new Topbar.TopBarListener() {

			@Override
			public void onButton1Click(View v) {
				finish();
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton3Click(View v) {
				startToPost();
			}
		});
	}

	private void initLocation() {
		mLocationClient = BDLocationUtil.getLocation(context,
				new BDLocationUtil.LocationSuccessListener() {

					@Override
					public void dealWithLocationData(BDLocation location) {
						// Stopping after the first fix keeps a single position. If no fix ever
						// arrives, onDestroy stops the client instead.
						mLocationClient.stop();
						curAddress = location.getAddress().address;
						lat = location.getLatitude();
						lng = location.getLongitude();
					}
				});

	}

	/**
	 * 校验数据合法性，如果合法执行发布动作。
	 */
	private void startToPost() {
		// Checks run in a fixed order (title, then content, then photos), and only the first
		// missing item is reported.
		if (!isBuilding) {
			String title = etTitle.getText().toString();
			String content = etContent.getText().toString();
			if (StrUtil.isEmpty(title)) {
				showToast("请填写标题！");
			} else if (StrUtil.isEmpty(content)) {
				showToast("请填写内容！");
			} else if (lists == null || lists.size() == 0) {
				showToast("请添加图片！");
			}else {
				if (lists != null & lists.size() > 0) {
					showProgressDialog("发布中,请稍后...");
					isBuilding = true;
					startUpLoadFile(lists);
				} else {
					showProgressDialog("发布中,请稍后...");
					createNote();
				}
			}
		}
	}

	public void createNote() {
		String title = etTitle.getText().toString();
		String content = etContent.getText().toString();
		// Reads the fields again at send time, so edits made while the photos upload are included
		// in the post.
		long account_id = Application.getInstance().getAccountId();
		HttpHelper.publicTours(account_id,title,content,medialist,imgsThum,lng, lat, curAddress, this);
	}

	/**
	 * Created during field initialisation, so it runs on the thread that builds the activity.
	 * Upload results are posted here, which keeps createNote and the dialog calls on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUST_SELECT_PIC:

				break;
			case UPLOAD_FILE_PATH:
				createNote();
				break;
			case UPLOAD_FINISH:
				dismissProgressDialog();
				break;
			// On failure the dialog is closed and isBuilding cleared, but createNote still runs.
			// medialist then holds only the remote entries gathered before the upload, or "" if
			// there were none.
			case UPLOAD_FILE_FAIL:
				isBuilding = false;
				LoggerUtil.showRefresh(context, "上传失败");
				dismissProgressDialog();
				createNote();
				break;
			default:
				break;
			}
		}
	};

	/** 上传文件 */
	@SuppressWarnings("serial")
	private void startUpLoadFile(final List<ImageBean> list) {
		// Clearing first keeps a second attempt from appending onto the URLs of an earlier one.
		medialist = "";
		imgsThum = "";
		array = new JSONArray();
		ArrayList<String> uploadFiles = transfImageBeanToStr(list);
		PhotosUploader photoUploader = new PhotosUploader();
		photoUploader.setListener(new PhotosUploader.PhotosUploaderListener() {
			@Override
			public void onSucceed(ArrayList<String> resultList,ArrayList<String> imgsThumList){
				checkUploadingReady(resultList,imgsThumList);
			}

			@Override
			public void onNextMission() {

			}

			@Override
			public void onError() {
				handler.sendEmptyMessage(UPLOAD_FILE_FAIL);
			}
		});
		// When every photo is already remote, nothing is uploaded and the post goes out directly.
		if (uploadFiles.size() == 0) {
			handler.sendEmptyMessage(UPLOAD_FILE_PATH);
		} else {
			photoUploader.uploadPhotos(ImageUrlUtil.uploadFile(0), uploadFiles, true);
		}
	}
	
	private void checkUploadingReady(final ArrayList<String> resultList, final ArrayList<String> imgsThumList){
		// Runs the merge on the UI thread, so medialist, imgsThum and array are changed on the
		// same thread as the handler.
		context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Joins the results with commas onto medialist, e.g. results a.jpg and b.jpg give
				// "a.jpg,b.jpg"; if medialist already holds a JSON array, they are added to it.
				for (int i = 0; i < resultList.size(); i++) {
					// With one remote u1 and uploads r1, r2, array goes from ["u1"] to
					// ["u1","r1","r2"]. With no remote photo, medialist goes from "" to "r1,r2".
					if (array.length() > 0) {
						array.put(resultList.get(i));
						medialist = array.toString();
					} else if (i == resultList.size() - 1) {
						medialist = medialist + resultList.get(i);
					} else {
						medialist = medialist + resultList.get(i) + ",";
					}
				}
				// Removes every backslash from the text; for example, an escaped \/ in the JSON
				// form becomes /.
				medialist = medialist.replace("\\", "");
				for(int i = 0;i<imgsThumList.size();i++){
					if(i==imgsThumList.size() - 1){
						imgsThum = imgsThum + imgsThumList.get(i);
					}else{
						imgsThum = imgsThum + imgsThumList.get(i) + ",";
					}
				}
				imgsThum = imgsThum.replace("\\","");
				handler.sendEmptyMessage(UPLOAD_FILE_PATH);
			}
		});
	}

	private ArrayList<String> transfImageBeanToStr(List<ImageBean> beanList) {
		ArrayList<String> pathList = new ArrayList<String>();
		for (int i = 0; i < beanList.size(); i++) {
			ImageBean image = beanList.get(i);
			// Local files are returned for upload, and other paths are appended to medialist. For
			// [local a, u1, u2] this returns [a], and medialist becomes "u1,u2".
			if (ImageUrlUtil.isLocalPath(image.path)) {
				pathList.add(image.path);
			} else {
				if (i == beanList.size() - 1) {
					medialist = medialist + image.path;
				} else {
					medialist = medialist + image.path + ",";
				}
			}
		}
		// Converts the comma list to JSON array text, e.g. "u1,u2" becomes ["u1","u2"]; array is
		// reset before each upload.
		if (StrUtil.isNotEmpty(medialist)) {
			// If the last bean is local, medialist ends with a comma, as in "u1,". String.split
			// drops trailing empty strings, so array gets only "u1".
			String[] strs = medialist.split(",");
			if (strs != null && strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {
					array.put(strs[i]);
				}
			}
			medialist = array.toString();
		}
		return pathList;
	}	
	
	@Override
	public void onComplete(Object tag, String text) {
		// Cleared before parsing, so the user can post again whatever the reply holds.
		isBuilding = false;
		dismissProgressDialog();
		try {
			JSONObject jobj = new JSONObject(text);
			String msg = jobj.optString("msg");
			int code = jobj.optInt("code");
			// Any other code is only logged; the user stays on the screen with no message.
			if (code == 200) {
				// RESULT_OK makes the notes list load the new note.
				setResult(RESULT_OK);
				finish();
			} else {
				Log.e(TAG, "code,msg=" + code + "," + msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Object tag, HTTPException ioe) {
		isBuilding = false;
		dismissProgressDialog();
		showToast(getString(R.string.net_error));
	}
	
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null && resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQUST_SELECT_PIC:
				// A full selection of nine is discarded before merging. Otherwise the picks are
				// appended only if the total stays within nine: with 4 held and 6 picked (10), a
				// toast is shown and lists is unchanged.
				if(lists != null && lists.size() >= 9){
					lists.clear();
				}
				@SuppressWarnings("unchecked")
				List<ImageBean> tempImageLIst = (List<ImageBean>) data.getSerializableExtra("images");
				if(lists.size() == 0){
					// An empty selection is replaced by the returned list object itself rather
					// than a copy.
					lists = tempImageLIst;
				}else{
					if((lists.size() + tempImageLIst.size()) <= 9){
						lists.addAll(tempImageLIst);
					}else{
						showToast("最多只能选择9张哦~");
					}
				}
				mImgAdapter.setData(lists);
				mImgAdapter.notifyDataSetChanged();
				break;
			case REQUST_BROWSER_IMAGE:
				@SuppressWarnings("unchecked")
				List<ImageBean> imgList = (List<ImageBean>) data.getSerializableExtra("M_LIST");
				// The browser returns the edited list, which replaces lists; if it is null, lists
				// and the adapter keep the old data.
				if(imgList != null){
					lists = imgList;
					mImgAdapter.setData(lists);
					mImgAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
}
