/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the intent, with a position
 * counter, an optional description and a top bar that a tap fades in or out. Tapping an image has
 * QRUtil check the middle-size version for a QR code, then opens a bottom menu offering save, plus
 * QR decoding when a code was found. Saving prefers a downloaded original if one exists, fetches
 * the file through the Glide cache, and passes it to the handler, which copies it into ALBUM_PATH
 * and broadcasts a media scan. currentPosition, updated on each page change, decides which image
 * both the QR check and the save use.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.Result;
import com.valleren.core.config.Constants;
import com.valleren.core.controller.OriginalPictureManager;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.CusListMenuDialog;
import com.valleren.core.widget.view.previewphoto.tools.PhotoViewAttacher;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.TouchImagePagerAdapter;
import com.valleren.out.journey.qrcode.QRUtil;
import com.valleren.out.journey.widget.CusTouchViewPager;
import com.valleren.util.AndroidSysUtil;
import com.valleren.util.FileUtil;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUrlUtil;
import com.valleren.util.TXUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TouchGalleryActivity extends AbsBaseFragmentActivity implements
		PhotoViewAttacher.OnViewTapListener {

	/**
	 * The type extra defaults to TYPE_SHOW_DESC when the intent does not carry it.
	 */
	public static int TYPE_SHOW_DESC = 1;
	public static int TYPE_NO_DESC = 2;
	private static final String ALBUM_PATH = FileUtil.ROOT_FOLDER
			+ "/save_img/";
	private static final int MSG_CHANGE_NODE_STATE = 10;
	private static final int MSG_COPY_FILE = 20;

	/**
	 * The menu index matters: position 0 is save in both lists, and position 1 exists only in the
	 * QR list, which matches the branches in showBottomDialog.
	 */
	private static String[] MENU_LIST_STR = { "保存到手机" };
	private static String[] MENU_LIST_STR_2 = { "保存到手机", "识别图中二维码" };

	private CusTouchViewPager mViewPager;
	public static final int IMAGE_GALLERY = 1;
	private TouchImagePagerAdapter pagerAdapter;
	private RelativeLayout topBar;
	private int pos;
	private FrameLayout flContainer;
	private TextView num;
	private int type = TYPE_SHOW_DESC;
	protected Bitmap bitmap;

	/**
	 * initFromIntent fills this map, keying each image URL after formatting against
	 * Constants.DOMAIN_PIC, with every value starting at false.
	 */
	private Map<String, Boolean> imgUrls = new HashMap<String, Boolean>();
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Index into items of the page on screen. setcurrentPage sets it, and both the QR check and
	 * saveImg read it.
	 */
	private int currentPosition = 0;

	private String fileName = "default_pic";

	private ImageButton ibtnMenu;

	private TextView tvTitle, tvContent;

	private String desc = "";

	private LinearLayout llDesc;

	@Override
	protected void setUpView(View rootView) {

		// This must run first: initView reads desc to decide whether the description bar shows,
		// and the adapter is built from items.
		initFromIntent();
		initView();
		pagerAdapter = new TouchImagePagerAdapter(this, items);
		pagerAdapter.setOnViewTapListener(this);
		// Keeps one page on each side of the current one loaded, so a neighbouring image is ready
		// when swiped to.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(pos);
		// The counter is set directly for the start page because the page listener is only
		// attached below.
		setcurrentPage(pos);

		// 设置header可见
		mViewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topBar.setVisibility(View.VISIBLE);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				topBar.setVisibility(View.VISIBLE);
				// The description bar comes back on every page change, but only if there is text,
				// since a tap may have hidden it.
				if (!TextUtils.isEmpty(desc))
					llDesc.setVisibility(View.VISIBLE);
				setcurrentPage(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		pagerAdapter
				.setOnItemClickListener(new TouchImagePagerAdapter.OnItemClickListener() {

					@Override
					public void onItemClicked(View view, int position) {

						// 若为二维码切图，会显示菜单，否则会显示另一个菜单
						QRUtil.getInstance().resolveImage(
								context,
								ImageUrlUtil.getMiddleLogo(items
										.get(currentPosition)),
								new QRUtil.QRListener() {
									@Override
									public void onResolveSucceed(
											boolean isQRImage, Result result) {

										showBottomDialog(isQRImage, result);
									}
								});
					}
				});
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_touchgallery;
	}

	protected void initFromIntent() {
		Intent intent = getIntent();
		pos = intent.getIntExtra("clickIndex", 0);
		type = intent.getIntExtra("type", TouchGalleryActivity.TYPE_SHOW_DESC);
		desc = intent.getStringExtra("desc");
		// mediaList is required: items is replaced by it and its size is read right away.
		items = (ArrayList<String>) intent.getSerializableExtra("mediaList");

		if (items.size() > 0) {
			// 判断是否原图
			for (String imgUrl : items) {
				imgUrls.put(ImageUrlUtil.formatPic(imgUrl,
						Constants.DOMAIN_PIC), false);
			}
		}
	}

	// 初始化界面
	private void initView() {
		num = (TextView) $(R.id.images_num);
		flContainer = (FrameLayout) $(R.id.fl_container);
		llDesc = (LinearLayout) $(R.id.ll_desc);
		topBar = (RelativeLayout) $(R.id.top_bar);
		mViewPager = (CusTouchViewPager) $(R.id.gallery_viewer);
		tvTitle = (TextView) $(R.id.tv_date);
		tvContent = (TextView) $(R.id.tv_content);

		if (TextUtils.isEmpty(desc)) {
			// INVISIBLE hides the description bar but keeps its space in the layout, unlike GONE.
			llDesc.setVisibility(View.INVISIBLE);
		} else {
			tvContent.setText(desc);
		}

	}

	/**
	 * 显示底部弹出框
	 */
	public void showBottomDialog(boolean bShowQrResolve, final Result result) {

		CusListMenuDialog menuDialog;
		if (bShowQrResolve) {
			menuDialog = new CusListMenuDialog(this, MENU_LIST_STR_2);
		} else {
			menuDialog = new CusListMenuDialog(this, MENU_LIST_STR);
		}

		menuDialog
				.setPositionClickListener(new CusListMenuDialog.onDialogItemClickListener() {
					@Override
					public void onDialogClick(BaseAdapter adapter, int position) {
						if (position == 0) {
							// 保存到手机
							if (imgUrls != null)
								saveImg();
							else
								Toast.makeText(TouchGalleryActivity.this, "保存失败",
										Toast.LENGTH_SHORT).show();

						} else if (position == 1) {
							// 识别图中二维码
							QRUtil.getInstance().handleDecode(context, result);
						}
					}
				});

		if (menuDialog != null && !menuDialog.isShowing()) {
			menuDialog.showBottomDialog();
		}
	}

	private void setcurrentPage(int pos) {
		currentPosition = pos;

		if (num != null) {
			// pos is zero-based and pos + 1 is added as numbers before the string join, so the
			// first of five images shows 1/5.
			num.setText(pos + 1 + "/" + items.size());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onViewTap(View view, float x, float y) {

		if (topBar != null) {
			// Each tap flips the bars, using the top bar's current visibility to decide the
			// direction.
			if (topBar.isShown()) {
				fadeOut();
			} else {
				fadeIn();
			}
		}
	}

	private void fadeIn() {
		// One animation object drives both views, so the top bar and description fade together
		// over 500 ms.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		topBar.setVisibility(View.VISIBLE);
		llDesc.setVisibility(View.VISIBLE);
		topBar.startAnimation(animation);
		llDesc.startAnimation(animation);
	}

	private void fadeOut() {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		topBar.setVisibility(View.GONE);
		llDesc.setVisibility(View.GONE);
		topBar.startAnimation(animation);
		llDesc.startAnimation(animation);
	}

	protected void saveImg() {
		long dateTaken = System.currentTimeMillis();
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.getDefault());
		// The name is a 14-digit timestamp prefix followed by the ending FileUtil takes from the
		// URL, so saves made in different seconds get different names.
		String imageUri = items.get(currentPosition);
		String name = FileUtil.getFileImageEndName(imageUri);

		// The copy step reads the name carried in its message, so each save keeps its own name.
		fileName = dateFormat.format(date) + name;

		DownIMG(imageUri, fileName);
	}

	private void DownIMG(final String imageUri, final String fileName) {
		// If OriginalPictureManager reports the full-size picture as downloaded, its local path is
		// used instead of the URL. Either one goes through formatPictureUrl before the Glide cache
		// lookup.
		boolean isOriginalPicDownload = OriginalPictureManager.getInstance()
				.isOriginalPictureDownloaded(imageUri);
		final String targetImg = isOriginalPicDownload ? OriginalPictureManager
				.getInstance().getOriginalPicturePath(imageUri) : imageUri;

		final String URL_CACHE = AndroidSysUtil.formatPictureUrl(targetImg);
		GlideImgManager.getInstance().findInCacheOrDownload(context, URL_CACHE,
				new SimpleTarget<File>() {
					@Override
					public void onResourceReady(
							File resource,
							GlideAnimation<? super File> glideAnimation) {
						// Only an existing file is posted to the handler. If Glide delivers no
						// file, nothing is copied and no toast appears.
						if (resource != null && resource.exists()) {
							Message msg = new Message();
							msg.what = MSG_COPY_FILE;
							msg.obj = resource;
							msg.getData().putString("fileName", fileName);
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Built while the activity is constructed, so its messages run on the main thread even though
	 * DownIMG's callback posts them from the Glide target.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// This case takes the name from msg.obj and writes the bitmap field as a JPEG at
			// quality 85, instead of copying a file as MSG_COPY_FILE does.
			case 1: {
				String fileName = (String) msg.obj;
				File dirFile = new File(ALBUM_PATH);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File myCaptureFile = new File(ALBUM_PATH + fileName);
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(
							myCaptureFile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
					bos.flush();
					bos.close();

					/**
					 * 最后通知图库更新
					 */
					Intent scanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					scanIntent.setData(Uri.fromFile(new File(ALBUM_PATH
							+ fileName)));
					sendBroadcast(scanIntent);
					TXUtil.releaseImageBitmap(bitmap);
					Toast.makeText(context, "图片保存于" + ALBUM_PATH + fileName,
							Toast.LENGTH_LONG).show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			case MSG_COPY_FILE:
				File fromFile = (File) msg.obj;
				File dirFile1 = new File(ALBUM_PATH);
				// mkdirs also creates any missing parent folders. Its result is not checked, so a
				// folder that cannot be made surfaces as the copy's exception and the failure
				// toast.
				if (!dirFile1.exists()) {
					dirFile1.mkdirs();
				}
				// The target name comes from the message sent by DownIMG.
				String fileName = msg.getData().getString("fileName");
				File myCaptureFile1 = new File(ALBUM_PATH + fileName);
				try {
					// Any failure is printed and a toast is shown. After a successful
					// copy, the media scanner broadcast makes the file visible in the gallery.
					FileUtil.copyfile(fromFile, myCaptureFile1, true);
					/**
					 * 最后通知图库更新
					 */
					Intent scanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					scanIntent.setData(Uri.fromFile(new File(ALBUM_PATH
							+ fileName)));
					sendBroadcast(scanIntent);
					Toast.makeText(context,
							"图片保存于" + ALBUM_PATH + fileName,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "保存失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

}
