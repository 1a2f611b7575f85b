/*
 * Reads a QR code from a picture. Tapping the frame takes a camera photo and the album button
 * picks a saved image; both come back through onActivityResult, which passes the first path to
 * decode. decode shows a progress dialog while QRUtil reads the image off the main thread, then
 * either acts on the decoded text or toasts that no code was found.
 */
package com.valleren.out.journey.qrcode;

import android.content.Intent;
import android.view.View;

import com.google.zxing.Result;
import com.valleren.core.controller.IPermissionEnum;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.util.SelectMediaUtil;

import java.util.ArrayList;

/**
 * 二维码扫描页：点击取景框用相机拍下二维码，或从相册选取二维码图片，识别后交给 QRUtil 处理。
 * 相机实时预览是设备功能，这里的取景框只是一个替身视图。
 */
public class CaptureActivity extends AbsBaseFragmentActivity {

	@Override
	protected int getInflateLayout() {
		return R.layout.activity_qr_capture;
	}

	@Override
	protected void setUpView(View rootView) {
		Topbar topbar = $(R.id.topbar);
		topbar.showConfig("扫一扫", true, false, false);
		$(R.id.scan_frame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the camera permission this tap only requests it, and no photo is taken.
				if (hasPermission(IPermissionEnum.PERMISSION.CAMERA)) {
					SelectMediaUtil.getInstance().getPhotoFromCamra(context);
				} else {
					requestPermission(IPermissionEnum.PERMISSION.CAMERA);
				}
			}
		});
		$(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectMediaUtil.getInstance().selectSinglePic(context, false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SelectMediaUtil.getInstance().onActivityResult(context, requestCode, resultCode, data, new SelectMediaUtil.OnActivityResultListener() {
			@Override
			public void onGetImage(ArrayList<String> images) {
				// Camera and album results share this handler; only the first path is decoded, and
				// an empty list does nothing.
				if (!images.isEmpty()) {
					decode(images.get(0));
				}
			}
		});
	}

	private void decode(String path) {
		showProgressDialog();
		QRUtil.getInstance().resolveImage(context, path, new QRUtil.QRListener() {
			@Override
			public void onResolveSucceed(boolean isQRImage, Result result) {
				dismissProgressDialog();
				if (isQRImage) {
					QRUtil.getInstance().handleDecode(context, result);
				} else {
					showToast("未发现二维码");
				}
			}
		});
	}
}
