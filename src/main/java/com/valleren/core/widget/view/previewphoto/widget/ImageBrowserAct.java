/*
 * Shows a list of images in a swipeable full-screen pager with an "n/total" index, optional page
 * deletion and a button to fetch each image's larger original. The list comes from intent extras,
 * and edits are returned as the activity result on back. A handler loop polls the original-picture
 * managers every 20 ms to update the button's visibility, progress and size. Glide targets for
 * these downloads are kept per page index in targetMap, which is re-keyed whenever a page is
 * deleted.
 */
package com.valleren.core.widget.view.previewphoto.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valleren.R;
import com.valleren.core.controller.OriginalPictureManager;
import com.valleren.core.controller.UploadEntityManager;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.selectphoto.bean.ImageBean;
import com.valleren.core.widget.view.selectphoto.view.PhotoTextView;
import com.valleren.core.widget.view.selectphoto.view.ScrollViewPager;
import com.valleren.util.AndroidSysUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多图选择预览侧滑处理
 * 
 */
@SuppressLint("HandlerLeak")
public class ImageBrowserAct extends AbsBaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Intent extra keys: IMAGES carries a List of ImageBean, IMAGES_URLS an ArrayList of String
	 * used only when IMAGES is absent, and POSITION the starting page index.
	 */
	public static final String IMAGES = "images";
	public static final String IMAGES_URLS = "images_urls";
	public static final String ISCOMMENT = "iscomment";
	public static final String ISDEL = "isdel";
	public static final String POSITION = "position";
	private ScrollViewPager mSvpPager;
	private PhotoTextView mPtvPage;
	private ImageBrowserAdapter mAdapter;
	/**
	 * Index of the shown page, kept within 0..mTotal-1 whenever the list is non-empty.
	 */
	private int mPosition;
	/**
	 * Stays 0 when neither image extra is supplied, in which case no adapter is set.
	 */
	private int mTotal;
	private TextView tvContent;
	private LinearLayout llTitle;
	private LinearLayout llBtm;
	private ImageView ivBack;
	private TextView tvIndex;
	private TextView tvMonth;
	private TextView tvhour;
	private RelativeLayout rlCommentPraise;
	private TextView tvPraise;
	private TextView tvComment;
	private ImageView delete;
	/**
	 * Cleared in onDestroy; the refresh handler checks it before working and before rescheduling,
	 * so the polling loop ends with the activity.
	 */
	private boolean isAlive = true;
	/**
	 * Glide targets of running original downloads, keyed by page index, so the current page's
	 * download can be cancelled.
	 */
	private HashMap<Integer, Target> targetMap = new HashMap<Integer, Target>();

	boolean isDel = false;
	boolean isBrowseMode = false;
	boolean isComment = true;

	private TextView seeOriginalView;

	private Handler refreshHandler;
	/**
	 * Milliseconds between polls of the download state, roughly 50 refreshes a second.
	 */
	private static final long REFRESH_DELAY = 20;

	List<ImageBean> imagesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before content is added, so the no-title request
		// precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getBundle(Bundle bundle) {
		// Reads the same key as ISDEL, written as a literal.
		isDel = getIntent().getBooleanExtra("isdel", false);
	}

	private void seeOriginalBtnDisappear() {
		seeOriginalView.setVisibility(View.GONE);
	}

	@Override
	protected void setUpView(View containView) {
		// Views must be found before listeners are attached and init fills them; the refresh loop
		// starts last because it reads imagesList and mPosition set by init.
		initViews(containView);
		initEvents();
		init();
		initRefreshTask();
	}

	private void initRefreshTask() {
		// A no-argument Handler binds to the looper of the thread running setUpView, so view
		// updates happen there.
		refreshHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (isAlive) {
					try {
						// checkOriginal sets a first visibility; the branches below then override
						// it with progress or size.
						checkOriginal(mPosition);
						String imgPath = imagesList.get(mPosition).path;
						String oriImgPath = OriginalPictureManager.getInstance()
								.getOriginalPicturePath(imgPath);

						if (OriginalPictureManager.getInstance().isDownloading(
								imgPath)) {
							seeOriginalView.setVisibility(View.VISIBLE);
							int percent = UploadEntityManager
									.getInstance()
									.getDownloadingPercent(oriImgPath);

							// Progress is shown as text, e.g. 42 becomes "42%"; at 100 the button
							// hides and the manager is told the download finished.
							if (percent == 100) {
								seeOriginalBtnDisappear();
								OriginalPictureManager.getInstance()
										.downloadComplete(imgPath);
							} else {
								seeOriginalView.setText(percent + "%");
							}
						} else {
							// When idle, the button shows the view-original label with the
							// formatted size only if an original path exists and it is not
							// downloaded yet.
							if (!TextUtils.isEmpty(oriImgPath)
									&& !OriginalPictureManager.getInstance()
											.isOriginalPictureDownloaded(
													imgPath)) {
								seeOriginalView.setVisibility(View.VISIBLE);

								int size = OriginalPictureManager.getInstance()
										.getOriginalPictureSize(imgPath);
								seeOriginalView.setText("查看原图"
										+ "("
										+ AndroidSysUtil.formatFileSize(size)
										+ ")");
							} else {
								seeOriginalView.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Rescheduling itself turns this handler into a 20 ms polling loop.
					sendEmptyMessageDelayed(0, REFRESH_DELAY);
				}
			}

		};

		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_image_browser;
	}

	private void initViews(View rootView) {
		mSvpPager = (ScrollViewPager) rootView
				.findViewById(R.id.imagebrowser_svp_pager);
		mPtvPage = (PhotoTextView) rootView
				.findViewById(R.id.imagebrowser_ptv_page);
		delete = (ImageView) rootView.findViewById(R.id.delete);
		llTitle = (LinearLayout) rootView.findViewById(R.id.back);
		llBtm = (LinearLayout) rootView.findViewById(R.id.ll_btm);
		ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
		tvMonth = (TextView) rootView.findViewById(R.id.tv_month);
		tvhour = (TextView) rootView.findViewById(R.id.tv_hour);

		tvIndex = (TextView) rootView.findViewById(R.id.tv_index);
		rlCommentPraise = (RelativeLayout) rootView
				.findViewById(R.id.rl_comment_praise);
		tvContent = (TextView) rootView.findViewById(R.id.tv_content);
		tvComment = (TextView) rootView.findViewById(R.id.iv_comment);
		tvPraise = (TextView) rootView.findViewById(R.id.iv_praise);

		seeOriginalView = (TextView) $(R.id.see_original);
	}

	/**
	 * Timestamps of the last ACTION_DOWN and ACTION_UP, used to detect quick taps.
	 */
	private long downTime = 0L, upTime = 0L;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isMove = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			upTime = System.currentTimeMillis();
			// A press under 500 ms counts as a tap, e.g. down at 1000 and up at 1300 gives 300 and
			// flips isBrowseMode.
			if ((upTime - downTime < 500) && !isMove) {
				isBrowseMode = !isBrowseMode;
				browseMode(isBrowseMode);
			}
			break;
		default:
			break;
		}
		// The event is always passed on so the pager still scrolls and views still get clicks.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Acts only when the flag is true, then toggles the title bar; since each tap flips the flag,
	 * the title flips on every second quick tap.
	 */
	private void browseMode(boolean isBrowse) {
		if (isBrowse) {
			if (llTitle.getVisibility() == View.GONE) {
				showTitleAndComment();
			} else {
				hideTitleAndComment();
			}
		}
	}

	/**
	 * Every listener is this activity, so all clicks route through onClick by view id.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initEvents() {
		mSvpPager.setOnPageChangeListener(this);
		delete.setOnClickListener(this);

		llTitle.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvComment.setOnClickListener(this);
		tvPraise.setOnClickListener(this);

		seeOriginalView.setOnClickListener(this);
	}

	private void showTitleAndComment() {
		llTitle.setVisibility(View.VISIBLE);
	}

	private void hideTitleAndComment() {
		llTitle.setVisibility(View.GONE);
	}

	private void init() {
		mPosition = getIntent().getIntExtra(POSITION, 0);
		if (isDel) {
			delete.setVisibility(View.VISIBLE);
		}
		showTitleAndComment();
		mPtvPage.setVisibility(View.GONE);
		imagesList = (List<ImageBean>) getIntent().getSerializableExtra(IMAGES);
		// Fallback: each URL string is wrapped in its own ImageBean, in order.
		if (imagesList == null) {
			ArrayList<String> imgUrlList = (ArrayList<String>) getIntent()
					.getSerializableExtra(IMAGES_URLS);
			if (imgUrlList != null) {
				imagesList = new ArrayList<ImageBean>();
				for (int index = 0; index < imgUrlList.size(); index++) {
					String imgUrl = imgUrlList.get(index);
					ImageBean imageBean = new ImageBean(imgUrl);
					imagesList.add(imageBean);
				}
			}
		}

		if (imagesList != null) {
			mTotal = imagesList.size();
		}
		// Clamps the start index, e.g. POSITION 5 with 3 images gives 2; with no images it becomes
		// -1.
		if (mPosition >= mTotal)
			mPosition = mTotal - 1;
		if (mTotal > 1) {
			tvIndex.setText((mPosition + 1) + "/" + mTotal);
			mPtvPage.setText((mPosition + 1) + "/" + mTotal);
			mAdapter = new ImageBrowserAdapter(this, imagesList);
			mSvpPager.setAdapter(mAdapter);
			// Keeps one page on each side of the current one alive.
			mSvpPager.setOffscreenPageLimit(1);
			mSvpPager.setCurrentItem(mPosition, false);
		}
		// A single image gets the same setup with a fixed "1/1" label and no offscreen limit.
		if (mTotal == 1) {
			tvIndex.setText("1/" + "1");
			mPtvPage.setText("1/" + "1");
			mAdapter = new ImageBrowserAdapter(this, imagesList);
			mSvpPager.setAdapter(mAdapter);
			mSvpPager.setCurrentItem(mPosition, false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Any scroll hides the title bar; onPageSelected shows it again.
		hideTitleAndComment();

	}

	@Override
	public void onPageSelected(int position) {
		// The modulo keeps the index inside the list, e.g. 7 % 5 gives 2.
		mPosition = position % mTotal;
		mPtvPage.setText((mPosition + 1) + "/" + mTotal);
		tvIndex.setText((mPosition + 1) + "/" + mTotal);
		showTitleAndComment();
		checkOriginal(mPosition);
	}

	/**
	 * Shows the button only when the image has an original path that is not yet downloaded.
	 */
	private void checkOriginal(int position) {
		ImageBean imageBean = imagesList.get(position);
		if (imageBean != null
				&& !TextUtils.isEmpty(OriginalPictureManager.getInstance()
						.getOriginalPicturePath(imageBean.path))) {
			if (OriginalPictureManager.getInstance()
					.isOriginalPictureDownloaded(imageBean.path)) {
				seeOriginalView.setVisibility(View.GONE);
			} else {
				seeOriginalView.setVisibility(View.VISIBLE);
			}
		} else {
			seeOriginalView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete) {
			// Deleting, e.g. the last of 3 images (index 2), leaves 2 images, clamps mPosition to
			// 1 and shows "2/2"; an emptied list closes the screen.
			mPosition = mSvpPager.getCurrentItem();
			if (mPosition < imagesList.size()) {
				imagesList.remove(mPosition);
				// Targets must be re-keyed so later pages keep matching their downloads.
				shiftTargets(mPosition);

			}
			mTotal = imagesList.size();
			if (mPosition >= mTotal)
				mPosition = mTotal - 1;
			if (mTotal >= 1) {
				mPtvPage.setText((mPosition + 1) + "/" + mTotal);
				tvIndex.setText((mPosition + 1) + "/" + mTotal);
				// A fresh adapter makes the pager rebuild its pages from the shortened list.
				mAdapter = new ImageBrowserAdapter(this, imagesList);
				mSvpPager.setAdapter(mAdapter);
				mSvpPager.setCurrentItem(mPosition, false);
			} else {
				onBackPressed();
			}

		} else if (v.getId() == R.id.iv_back) {
			onBackPressed();
		} else if (v.getId() == R.id.iv_comment) {
			LoggerUtil.show(getApplicationContext(), "comment");
		} else if (v.getId() == R.id.iv_praise) {
			LoggerUtil.show(getApplicationContext(), "praise");
		} else if (v.getId() == R.id.see_original) {
			pressSeeOriginalBtn();
		}
	}

	/**
	 * Drops the removed index and moves higher keys down by one, e.g. {0:a, 2:b, 3:c} with 2
	 * removed becomes {0:a, 2:c}.
	 */
	private void shiftTargets(int removed) {
		HashMap<Integer, Target> shifted = new HashMap<Integer, Target>();
		for (Map.Entry<Integer, Target> entry : targetMap.entrySet()) {
			int key = entry.getKey();
			if (key < removed) {
				shifted.put(key, entry.getValue());
			} else if (key > removed) {
				shifted.put(key - 1, entry.getValue());
			}
		}
		targetMap = shifted;
	}

	/**
	 * Acts as a toggle: a running download is cancelled in the manager and in Glide; otherwise
	 * progress tracking starts under the original path and the load begins.
	 */
	private void pressSeeOriginalBtn() {
		String curPath = imagesList.get(mPosition).path;
		if (OriginalPictureManager.getInstance().isDownloading(curPath)) {
			OriginalPictureManager.getInstance().cancelDownloading(curPath);
			Target target = targetMap.remove(mPosition);
			GlideImgManager.getInstance().cancelDownloading(target);
		} else {
			UploadEntityManager.getInstance().startDownload(
					OriginalPictureManager.getInstance().getOriginalPicturePath(
							curPath));
			OriginalPictureManager.getInstance().startDownloading(curPath);

			downloadOriginalPic(curPath);
		}
	}

	/**
	 * Loads the original into a detached ImageView sized like the current page view, then moves
	 * the result into the page view once ready.
	 */
	private void downloadOriginalPic(final String imgPath) {
		String oriImgPath = OriginalPictureManager.getInstance()
				.getOriginalPicturePath(imgPath);

		final ImageView view = mAdapter.getPhotoViewByPosition(mPosition);
		ImageView downloadImageView = new ImageView(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(view.getWidth(),
				view.getHeight());
		downloadImageView.setLayoutParams(layoutParams);
		downloadImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		Target target = GlideImgManager.getInstance().showImg(context,
				downloadImageView, oriImgPath, null, new RequestListener() {

					@Override
					public boolean onResourceReady(Object resource, Object model,
							Target target, boolean isFromMemoryCache, boolean isFirstResource) {
						// The intrinsic size of the loaded bitmap lets ImageUtil adjust the page
						// view before the drawable is set.
						GlideBitmapDrawable drawable = (GlideBitmapDrawable) resource;
						int width = drawable.getIntrinsicWidth();
						int height = drawable.getIntrinsicHeight();
						ImageUtil.imageHwaAndScaleTypeAutoFix(context, view,
								width, height);
						view.setImageDrawable(drawable);
						// Completion is posted to the handler and skipped if the download was
						// cancelled meanwhile.
						refreshHandler.post(new Runnable() {

							@Override
							public void run() {
								if (OriginalPictureManager.getInstance()
										.isDownloading(imgPath)) {
									OriginalPictureManager.getInstance()
											.downloadComplete(imgPath);
								}
							}
						});
						// Returning true tells Glide the listener used the resource, so the
						// detached view is not updated.
						return true;
					}

					@Override
					public boolean onException(Exception e, Object model,
							Target target, boolean isFirstResource) {
						// On failure a toast is shown and the downloading state cleared; returning
						// false leaves failure handling to Glide.
						LoggerUtil.showSimplyToastMakeSureOnUIThread(context,
								"原图下载失败", Toast.LENGTH_SHORT);
						OriginalPictureManager.getInstance().cancelDownloading(
								imgPath);
						return false;
					}
				});
		// Keyed by the page shown when the download started.
		targetMap.put(mPosition, target);
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("M_LIST", (Serializable) imagesList);
		// Result code -1 equals RESULT_OK; the list, with any deletions, goes back under "M_LIST".
		setResult(-1, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling loop; a message still pending is delivered once but does nothing.
		isAlive = false;

		GlideImgManager.getInstance().clearMemoryCache(this);
	}

}
