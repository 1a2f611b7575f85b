/*
 * Lets the user move and zoom a picture under a fixed frame and saves the framed part as a JPEG.
 * getBundle reads the path and aspect from the launching intent; setUpView sizes the frame to that
 * aspect and loads a down-sampled bitmap into the PhotoView. The OK button runs clip, which maps
 * the frame back through the view's image matrix into bitmap pixels, and the activity returns the
 * cut file's path as the "image-path" extra. Cancel returns RESULT_CANCELED with no data.
 */
package com.valleren.core.widget.clipview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.valleren.R;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.previewphoto.view.PhotoView;
import com.valleren.util.PixelUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：移动、缩放图片，使要保留的部分落在aspectX:aspectY的框内，
 * 确定后保存裁剪出的图片，并以"image-path"返回其路径
 */
public class ClipImageAct extends AbsBaseFragmentActivity implements View.OnClickListener {

	/** Longest side the picture is decoded at. */
	private static final int MAX_SIDE = 1600;

	private String imagePath;
	private int aspectX = 1, aspectY = 1;
	private Bitmap bitmap;
	private PhotoView photoView;
	private View clipFrame;

	@Override
	protected void getBundle(Bundle bundle) {
		imagePath = getIntent().getStringExtra("image-path");
		if (imagePath != null && imagePath.startsWith("file://")) {
			imagePath = imagePath.substring("file://".length());
		}
		// Clamping both to at least 1 keeps the divisions by aspectX and aspectY in setUpView and
		// clip from dividing by zero.
		aspectX = Math.max(1, getIntent().getIntExtra("aspectX", 1));
		aspectY = Math.max(1, getIntent().getIntExtra("aspectY", 1));
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_clip_image;
	}

	@Override
	protected void setUpView(View rootView) {
		photoView = $(R.id.clip_photo);
		clipFrame = $(R.id.clip_frame);
		$(R.id.clip_cancel).setOnClickListener(this);
		$(R.id.clip_ok).setOnClickListener(this);

		// The frame spans the screen width less a margin, and keeps the asked aspect.
		int frameWidth = PixelUtil.getScreenWidth(context) - PixelUtil.dp2px(context, 40);
		// Example: width 960 with aspect 1:2 gives height 1920; on a 1920-high screen the cap is
		// 1280, so height becomes 1280 and width 1280 * 1 / 2 = 640, keeping the aspect.
		int frameHeight = frameWidth * aspectY / aspectX;
		int maxHeight = PixelUtil.getScreenHeight(context) * 2 / 3;
		if (frameHeight > maxHeight) {
			frameHeight = maxHeight;
			frameWidth = frameHeight * aspectX / aspectY;
		}
		ViewGroup.LayoutParams lp = clipFrame.getLayoutParams();
		lp.width = frameWidth;
		lp.height = frameHeight;
		clipFrame.setLayoutParams(lp);

		// With no path or an undecodable file, the screen shows a toast and closes without setting
		// a result.
		bitmap = imagePath == null ? null : decode(imagePath);
		if (bitmap == null) {
			showToast("图片加载失败");
			finish();
			return;
		}
		photoView.setImageBitmap(bitmap);
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight; no pixels are
		// loaded.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits MAX_SIDE. Example: 4000x3000 gives
		// 4000/1 and then 4000/2 = 2000, both over 1600, so the size reaches 4 (4000/4 = 1000) and
		// decodes at about 1000x750. If the bounds could not be read, the sizes are not positive
		// and the loop ends at once.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clip_ok) {
			String clipPath = clip();
			// On failure the activity stays open so the user can adjust the frame and try again.
			if (clipPath == null) {
				showToast("裁剪失败，请重试");
				return;
			}
			Intent data = new Intent();
			data.putExtra("image-path", clipPath);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else if (v.getId() == R.id.clip_cancel) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Cuts the part of the bitmap under the frame and saves it as a JPEG in the cache folder.
	 * Returns the file's path, or null when nothing could be cut or written.
	 */
	private String clip() {
		Drawable drawable = photoView.getDrawable();
		Matrix inverse = new Matrix();
		// Without a drawable or an invertible matrix, such as one with zero scale, view points
		// cannot be mapped back to the picture.
		if (drawable == null || !photoView.getImageMatrix().invert(inverse)) {
			return null;
		}
		// getLeft and related calls are relative to each view's parent, so subtracting photoView's
		// edges puts the frame in photoView's own coordinates.
		RectF rect = new RectF(clipFrame.getLeft() - photoView.getLeft(), clipFrame.getTop() - photoView.getTop(),
				clipFrame.getRight() - photoView.getLeft(), clipFrame.getBottom() - photoView.getTop());
		// The inverse image matrix maps the frame from view coordinates into drawable coordinates.
		inverse.mapRect(rect);
		// Drawable units to bitmap pixels.
		float toPixels = (float) bitmap.getWidth() / drawable.getIntrinsicWidth();
		// Where the frame reaches past the picture, each edge is clamped to the bitmap, so left
		// and top are at least 0 and right and bottom at most the bitmap size.
		int left = Math.max(0, Math.round(rect.left * toPixels));
		int top = Math.max(0, Math.round(rect.top * toPixels));
		int width = Math.min(bitmap.getWidth(), Math.round(rect.right * toPixels)) - left;
		int height = Math.min(bitmap.getHeight(), Math.round(rect.bottom * toPixels)) - top;
		// Where the picture did not fill the frame, the cut shrinks back to the asked aspect.
		if (width * aspectY > height * aspectX) {
			width = height * aspectX / aspectY;
		} else {
			height = width * aspectY / aspectX;
		}
		// A frame wholly off the picture leaves a width or height of zero or less, which
		// createBitmap would reject.
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap clipped = Bitmap.createBitmap(bitmap, left, top, width, height);
		// The timestamp in the name keeps successive cuts from overwriting each other in the cache
		// directory.
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
