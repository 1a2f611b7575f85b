/*
 * Lets the user pick up to Config.limit pictures from the device's media store in a grid and
 * returns them. loadImages reads the picture paths once during view setup. Each tap toggles a path
 * in the shared selected list, refreshes the done counter in the top bar and redraws the grid, so
 * the check marks always follow that list. The third top-bar button returns the selection and the
 * first cancels. Config.limit is read at tap time and when the counter is drawn, so it must be set
 * before the pick starts.
 */
package com.valleren.core.widget.view.selectphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.valleren.R;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.selectphoto.bean.ImageBean;
import com.valleren.core.widget.view.selectphoto.tools.Config;
import com.valleren.util.GlideImgManager;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;

/**
 * 多图选择：网格显示手机里的图片，最多选Config.limit张，
 * 完成时返回"images_strlist"(路径)和"images"(ImageBean)两份结果
 */
public class PicSelectAct extends AbsBaseFragmentActivity {

	private Topbar topbar;
	private GridView gridView;
	private AbsViewHolderAdapter<String> adapter;
	/** Paths in the order they were picked. */
	private ArrayList<String> selected = new ArrayList<String>();
	private boolean isShowGif = false;

	@Override
	protected void getBundle(Bundle bundle) {
		// Read from the activity's intent rather than the passed bundle; when the extra is
		// missing, GIFs are hidden.
		isShowGif = getIntent().getBooleanExtra("isShowGif", false);
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_pic_select;
	}

	@Override
	protected void setUpView(View rootView) {
		topbar = $(R.id.topbar);
		topbar.showConfig("选择图片", true, false, true);
		topbar.setmListener(new Topbar.TopBarListener() {
			@Override
			public void onButton1Click(View view) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}

			@Override
			public void onButton2Click(View view) {
			}

			@Override
			public void onButton3Click(View view) {
				finishWithResult();
			}
		});
		// Shows 0 of the limit before any pick, and is called again after each toggle.
		updateDoneText();

		// A third of the screen width, applied in convert as each image's height.
		final int itemSize = PixelUtil.getScreenWidth(context) / 3;
		adapter = new AbsViewHolderAdapter<String>(context) {
			@Override
			public void convert(BaseViewHodler helper, String path) {
				ImageView imageView = helper.getView(R.id.pic_select_image);
				imageView.getLayoutParams().height = itemSize;
				GlideImgManager.getInstance().showImg(context, imageView, path);
				// Visibility is set on every bind from selected, so a recycled cell does not keep
				// the previous picture's check mark.
				helper.getView(R.id.pic_select_check).setVisibility(
						selected.contains(path) ? View.VISIBLE : View.GONE);
			}

			@Override
			public int getLayoutId() {
				return R.layout.item_pic_select;
			}
		};
		adapter.setData(loadImages());
		gridView = $(R.id.pic_select_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = adapter.getItem(position);
				// Deselecting is allowed even at the limit, and only adding is blocked. With a
				// limit of 9 and 9 picked, tapping a picked picture drops the count to 8, while
				// tapping an unpicked one shows the toast and changes nothing.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= Config.limit) {
					showToast("最多只能选择" + Config.limit + "张");
					// Returning here skips the counter and grid refresh, since nothing changed.
					return;
				} else {
					selected.add(path);
				}
				updateDoneText();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The device's pictures, newest first; GIFs only when "isShowGif" was given.
	 */
	private ArrayList<String> loadImages() {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty grid instead of a crash.
		if (cursor == null) {
			return paths;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String mimeType = cursor.getString(1);
				// Rows without a file path are skipped.
				if (path == null) {
					continue;
				}
				// A picture counts as a GIF by its MIME type or its file name, so a .gif file with
				// no MIME type is still filtered out.
				boolean isGif = "image/gif".equals(mimeType) || path.toLowerCase().endsWith(".gif");
				if (!isGif || isShowGif) {
					paths.add(path);
				}
			}
		} finally {
			// Closing in finally releases the cursor even if a read throws.
			cursor.close();
		}
		return paths;
	}

	private void updateDoneText() {
		// With 3 picked and a limit of 9, the text reads 完成(3/9).
		topbar.showButtonText("完成(" + selected.size() + "/" + Config.limit + ")", 4);
	}

	private void finishWithResult() {
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		for (String path : selected) {
			images.add(new ImageBean(path));
		}
		Intent data = new Intent();
		// Both extras carry the same paths in pick order, and the string list is a new ArrayList
		// rather than the selected field itself.
		data.putStringArrayListExtra("images_strlist", new ArrayList<String>(selected));
		data.putExtra("images", images);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
