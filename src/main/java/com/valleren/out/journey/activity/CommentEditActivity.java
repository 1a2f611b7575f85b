/*
 * Collects a review of a member order, made of four star ratings, a text body and up to nine
 * photos, then submits it through MemberCenterHandler. getBundle reads the order, its serial
 * number and the review kind (index), and picks the four rating labels; setUpView then wires the
 * views. Pressing OK runs verification. If photos were picked, it uploads them first and fills
 * filePath and commentThumb before calling createComment; otherwise it calls createComment
 * directly. The server reply comes back to this activity's onComplete or onError. A reply whose
 * "ok" field is 1 returns RESULT_OK with the index and closes the screen. Picked photos arrive
 * from SelectMediaUtil through onActivityResult and are merged into picList, which the grid
 * adapter shares.
 */
package com.valleren.out.journey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.core.cache.file.PhotosUploader;
import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.NoScrollGridView;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.out.journey.model.MemberOrder;
import com.valleren.out.journey.widget.CommentRatingView;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUrlUtil;
import com.valleren.util.SelectMediaUtil;
import com.valleren.util.StrUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as the photo grid's item-click listener and as the HTTP listener passed to every
 * MemberCenterHandler call.
 */
public class CommentEditActivity extends AbsBaseFragmentActivity implements
		AdapterView.OnItemClickListener, IHttpResponseListener {

	// ========== 控件 ==========
	private Topbar topbar;
	private TextView tv_title;
	/**
	 * Default only; getBundle replaces it from OrderControlActivity.mTitles.
	 */
	private String title = "评价";
	// 评分
	private CommentRatingView view_score_1, view_score_2, view_score_3,
			view_score_4;
	/**
	 * Read from the rating bars only at submit time; the cast to int drops any fraction, so a
	 * rating of 3.5 is sent as 3.
	 */
	private int score1, score2, score3, score4;
	// 编辑内容
	private EditText et_content;
	private String content;
	// 图片
	private NoScrollGridView picGridView;
	private GridPhotoAdapter picAdapter;
	/**
	 * Caps both the grid's cell count (the add cell included) and selectPic.
	 */
	public static final int MAX_IMAGE_COUNT = 9;
	/**
	 * The grid adapter holds this same list object, and its delete button may replace it with a
	 * new list.
	 */
	protected ArrayList<String> picList = new ArrayList<String>();
	/**
	 * Comma-joined upload results; both stay null when no photos are picked, and are sent as-is.
	 */
	private String filePath;
	private String commentThumb;
	// 确定与取消
	private TextView tv_ok, tv_cancle;
	/**
	 * 0 means tour, 1 means hotel and 2 means ticket; this value picks the labels, the page title
	 * and the handler call.
	 */
	private int index = 0;
	private long accoundId = 0;
	private MemberOrder memberOrder;
	/**
	 * Replaced in getBundle by one of the three four-label arrays below, so setUpView can always
	 * read entries 0 to 3.
	 */
	private String[] titleList = new String[] {};
	private String[] toursList = new String[] { "导游服务", "路线好玩", "往返交通", "餐饮住宿" };
	private String[] hotelList = new String[] { "设施装潢", "交通位置", "卫生情况", "性价比" };
	private String[] ticketList = new String[] { "风景评分", "食宿评分", "交通评分", "人文评分" };
	// 订单编号
	private String mSerialNumber;

	@Override
	protected int getInflateLayout() {
		return R.layout.act_comment_edit;
	}

	@Override
	protected void getBundle(Bundle bundle) {
		if (bundle != null) {
			// Falls back to 0 (tour) when the caller sent no index.
			index = bundle.getInt("index", 0);
			memberOrder = (MemberOrder) bundle.getSerializable("orderObjcet");
			mSerialNumber=bundle.getString("serialNumber");
		}
		accoundId = Application.getInstance().getAccountId();
		// finish() does not end this method, so the lines below still run; setUpView checks
		// memberOrder again before touching it.
		if (memberOrder == null) {
			showToast("参数异常");
			this.finish();
		}
		// The same index must also be a valid position in OrderControlActivity.mTitles.
		title = OrderControlActivity.mTitles[index];
		titleList = getTitleList(index);
	}

	@Override
	protected void setUpView(View parentView) {
		// Skips all wiring when getBundle already closed the screen for a missing order.
		if (memberOrder == null) {
			return;
		}
		topbar = (Topbar) $(R.id.topbar);
		tv_title = (TextView) $(R.id.tv_title);
		topbar.setTitle(title);
		topbar.showButtonImage(0, 0, 0);
		topbar.setmListener(new Topbar.TopBarListener() {

			@Override
			public void onButton1Click(View view) {
				// The first top-bar button simply closes the screen without submitting.
				CommentEditActivity.this.finish();
			}

			@Override
			public void onButton2Click(View view) {
			}

			@Override
			public void onButton3Click(View view) {

			}
		});

		view_score_1 = (CommentRatingView) $(R.id.view_score_1);
		view_score_2 = (CommentRatingView) $(R.id.view_score_2);
		view_score_3 = (CommentRatingView) $(R.id.view_score_3);
		view_score_4 = (CommentRatingView) $(R.id.view_score_4);

		et_content = (EditText) $(R.id.et_content);
		picGridView = (NoScrollGridView) $(R.id.picGridView);

		tv_ok = (TextView) $(R.id.tv_ok);
		tv_cancle = (TextView) $(R.id.tv_cancle);

		picGridView.setOnItemClickListener(this);
		// The adapter starts on an empty picList, so the grid first shows only the add cell.
		setPicAdapter();

		tv_title.setText(memberOrder.getTitle());
		view_score_1.getTitleView().setText(titleList[0]);
		view_score_2.getTitleView().setText(titleList[1]);
		view_score_3.getTitleView().setText(titleList[2]);
		view_score_4.getTitleView().setText(titleList[3]);

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				verification();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Index 0 gives the tour labels and 1 the hotel labels; 2 or any other value gives the ticket
	 * labels.
	 */
	private String[] getTitleList(int index) {
		return index == 0 ? toursList
				: (index == 1 ? hotelList : (index == 2 ? ticketList
						: ticketList));
	}

	/**
	 * Checks run in order, and the first failure shows a toast and stops before any dialog or
	 * request starts.
	 */
	private void verification() {
		content = et_content.getText().toString();
		score1 = (int) view_score_1.getRatingBar().getRating();
		score2 = (int) view_score_2.getRatingBar().getRating();
		score3 = (int) view_score_3.getRatingBar().getRating();
		score4 = (int) view_score_4.getRatingBar().getRating();

		if (StrUtil.isEmpty(content)) {
			showToast("点评内容不能为空");
			return;
		}
		// A ticket review needs the order's serial number, checked before any upload or request.
		if(index==2&&TextUtils.isEmpty(mSerialNumber)){
			showToast("订单出错");
			return;
		}
		// With photos, createComment runs later from the uploader's success callback rather than
		// here.
		if (picList != null && picList.size() > 0) {
			showProgressDialog();
			uploadImage(picList);
		} else {
			showProgressDialog();
			createComment();
		}
	}

	/**
	 * Sends the request that matches index; for any other index no request is made. The reply
	 * reaches onComplete or onError on this activity.
	 */
	private void createComment() {
		if (index == 0) {
			MemberCenterHandler.addTourComment(accoundId,
					memberOrder.getItemId(), memberOrder.getId(), score1,
					score2, score3, score4, content, filePath, commentThumb,
					CommentEditActivity.this);
		} else if (index == 1) {
			MemberCenterHandler.addHotelComment(accoundId,
					memberOrder.getItemId(), memberOrder.getId(), score1,
					score2, score3, score4, content, filePath, commentThumb,
					CommentEditActivity.this);
		} else if (index == 2&&!TextUtils.isEmpty(mSerialNumber)) {
			MemberCenterHandler.addTicketComment(accoundId,
					memberOrder.getItemId(), memberOrder.getId(), score1,
					score2, score3, score4, content, filePath, commentThumb,mSerialNumber,
					CommentEditActivity.this);
		}
	}

	/**
	 * Uploads every picked path to ImageUrlUtil.uploadFile(0). On success, the returned paths and
	 * thumbnails are joined into comma strings and the review request is sent. On error, the
	 * dialog is closed and a toast is shown.
	 */
	private void uploadImage(ArrayList<String> pathList) {
		showProgressDialog();

		PhotosUploader uploader = new PhotosUploader();
		PhotosUploader.PhotosUploaderListener listener = new PhotosUploader.PhotosUploaderListener() {
			@Override
			public void onSucceed(ArrayList<String> pathList,
					ArrayList<String> pathThumbList) {
				// The fields must be set before createComment, which reads them.
				filePath = getFileString(pathList);
				commentThumb = getFileString(pathThumbList);
				createComment();
			}

			@Override
			public void onError() {
				dismissProgressDialog();
				LoggerUtil.showSimplyToastMakeSureOnUIThread(context,
						"上传头像失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onNextMission() {

			}
		};
		uploader.setListener(listener);
		uploader.uploadPhotos(ImageUrlUtil.uploadFile(0), pathList, true);
	}

	@Override
	public void onComplete(Object tag, String response) {
		// The dialog is closed before parsing, so it goes away on success and on a failed reply
		// alike.
		dismissProgressDialog();
		parseResult(response);
	}

	@Override
	public void onError(Object tag, HTTPException e) {
		dismissProgressDialog();
		LoggerUtil.showNetError(CommentEditActivity.this.context);
	}

	/**
	 * Success requires the "ok" field to equal 1. The result intent carries index back to the
	 * caller. Any other value shows the server's "msg", and unparsable JSON shows a network-error
	 * toast.
	 */
	public void parseResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			json.optLong("code");
			int status = json.optInt("ok");
			String msg = json.optString("msg");
			if (status == 1) {
				showToast("评价成功");
				Intent intent = new Intent();
				intent.putExtra("index", index);
				CommentEditActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				showToast(msg);
			}
		} catch (Exception e) {
			showToast("网络异常");
		}
	}

	/**
	 * The first call creates and binds the adapter. Later calls hand it the current picList, which
	 * may be a new list after a delete, and redraw the grid.
	 */
	public void setPicAdapter() {
		if (picAdapter != null) {
			picAdapter.setData(picList);
			picAdapter.notifyDataSetChanged();
		} else {
			picAdapter = new GridPhotoAdapter(context, picList);
			picGridView.setAdapter(picAdapter);
		}
	}

	public void refreshPictureView(ArrayList<String> imagePath) {
		removeRepeat(imagePath);
		setPicAdapter();
	}

	/**
	 * Skips empty entries, appends a comma after each entry and cuts the last one. For example,
	 * ["a", "", "b"] builds "a,b," and returns "a,b". A null or empty list gives "".
	 */
	private String getFileString(ArrayList<String> imagePath) {
		String str = "";
		if (imagePath != null && !imagePath.isEmpty()) {
			for (int i = 0; i < imagePath.size(); i++) {
				String picStr = imagePath.get(i);
				if (!StrUtil.isEmpty(picStr)) {
					Log.v("shout", "imageFile path = " + picStr);
					str += picStr + ",";
				}
			}
			str = StrUtil.cutLastlyComma(str);
		}
		return str;
	}

	/**
	 * Adds only paths not already in picList and counts the rest for one toast. Because picList
	 * grows inside the loop, a path repeated within the same selection also counts. For example,
	 * picList [x] with a selection of [x, y, y] adds y, and the toast reports 2 repeats.
	 */
	public void removeRepeat(ArrayList<String> mediaFile) {
		if (mediaFile != null) {
			int repeatNum = 0;
			int count = mediaFile.size();
			for (int i = 0; i < count; i++) {
				if (picList != null && !picList.contains(mediaFile.get(i))) {
					picList.add(mediaFile.get(i));
				} else {
					repeatNum++;
				}
			}
			if (repeatNum > 0) {
				Toast.makeText(context,
						"重复选择的图片无效！共重复了" + repeatNum + "张。",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Opens the picker only while fewer than MAX_IMAGE_COUNT photos are held; otherwise it shows
	 * the limit toast.
	 */
	public void selectPic() {
		if (picList == null || picList.size() < MAX_IMAGE_COUNT) {
			SelectMediaUtil.getInstance().selectPic(context);
		} else {
			Toast.makeText(context, "最多上传" + MAX_IMAGE_COUNT + "张图片",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows one cell per photo plus a trailing add cell.
	 */
	class GridPhotoAdapter extends BaseAdapter {
		private ArrayList<String> myData;
		private Context context;
		private int picSize = 70;

		public GridPhotoAdapter(Context context, ArrayList<String> myData) {
			this.context = context;
			this.myData = myData;
		}

		public GridPhotoAdapter(Context mAtyContext,
				ArrayList<String> myData, int picSize) {
			this.context = mAtyContext;
			this.myData = myData;
			this.picSize = picSize;
		}

		/**
		 * Photo count plus one add cell, capped at MAX_IMAGE_COUNT. With 3 photos there are 4
		 * cells; with 9 photos there are 9 cells, so the add cell no longer appears.
		 */
		@Override
		public int getCount() {
			return (myData.size() + 1) <= MAX_IMAGE_COUNT ? myData.size() + 1
					: MAX_IMAGE_COUNT;
		}

		@Override
		public Object getItem(int position) {
			// The position just past the last photo is the add cell, which has no path.
			if (position == myData.size()) {
				return null;
			} else {
				return myData.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public ArrayList<String> getData() {
			return myData;
		}

		public void setData(ArrayList<String> myData) {
			this.myData = myData;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new view on every call instead of reusing convertView, so each cell's
			// delete listener is bound to its current position.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_create_photo_item, null);
			FrameLayout photoFrame = (FrameLayout) convertView
					.findViewById(R.id.photoFrame);

			ImageView photoImage = (ImageView) convertView
					.findViewById(R.id.photoImage);
			photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

			ImageView del = (ImageView) convertView.findViewById(R.id.del);
			// Any position at or beyond the photo count is drawn as the add button without a
			// delete icon.
			if (position >= myData.size()) {
				del.setVisibility(View.GONE);
				photoImage.setImageResource(R.drawable.create_icon_add);
				photoImage.setVisibility(View.VISIBLE);
				photoFrame.setVisibility(View.VISIBLE);
			} else {
				del.setVisibility(View.VISIBLE);
				GlideImgManager.getInstance().showImg(context, photoImage,
						myData.get(position));
				del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Removing the only photo swaps in a new empty list. Otherwise the photo
						// is removed at the captured position.
						if (myData.size() == 1) {
							myData = new ArrayList<String>();
						} else {
							myData.remove(position);
						}

						// Keeps the activity's picList and the adapter on the same list; the
						// following redraw rebinds positions for the next delete.
						picList = myData;
						setPicAdapter();
					}
				});
			}

			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SelectMediaUtil handles the picker result and passes any picked image paths to the
		// listener, which merges them without duplicates.
		SelectMediaUtil.getInstance().onActivityResult(this, requestCode,
				resultCode, data, new SelectMediaUtil.OnActivityResultListener() {

					@Override
					public void onGetImage(ArrayList<String> imgList) {
						if (imgList != null) {
							refreshPictureView(imgList);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Only a tap on the add cell, whose position equals the photo count, opens the picker;
		// tapping a photo does nothing.
		if (picList != null && position == picList.size()) {
			SelectMediaUtil.getInstance().selectPic(context);
		}
	}
}
