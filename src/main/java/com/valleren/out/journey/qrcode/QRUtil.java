/*
 * Decodes QR codes from images and acts on their text. resolveImage loads the picture on a new
 * thread through readBitmap, decodes it with zxing's QRCodeReader and posts the outcome to the
 * main thread, where a null Result means either no code or no readable image. handleDecode then
 * opens web links or shows any other text in a dialog. One lazily created instance is shared.
 */
package com.valleren.out.journey.qrcode;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valleren.util.TXUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码识别：读取图片（网络地址或本地文件）并用 zxing 解码，以及处理识别结果
 */
public class QRUtil {

	private static QRUtil instance;

	public static QRUtil getInstance() {
		if (instance == null) {
			instance = new QRUtil();
		}
		return instance;
	}

	public interface QRListener {
		/**
		 * 在主线程回调；图片中没有二维码（或读不到图片）时 isQRImage 为 false，result 为 null
		 */
		void onResolveSucceed(boolean isQRImage, Result result);
	}

	/**
	 * 在后台线程读取并识别图片
	 *
	 * @param url http(s) 地址、file:// 地址或本地路径
	 */
	public void resolveImage(Context context, final String url, final QRListener listener) {
		// Bound to the main looper, so the listener runs on the UI thread whichever thread calls
		// resolveImage.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = decode(readBitmap(url));
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResolveSucceed(result != null, result);
					}
				});
			}
		}).start();
	}

	private Bitmap readBitmap(String url) {
		try {
			if (url.startsWith("http")) {
				InputStream in = new URL(url).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			return BitmapFactory.decodeFile(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
		} catch (Exception e) {
			// Any exception yields null, as does a file BitmapFactory can't decode; null later
			// reads as no QR code.
			e.printStackTrace();
			return null;
		}
	}

	private Result decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// zxing needs one packed ARGB int per pixel, so a 100 x 50 image fills 5000 entries.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 处理识别结果：网址交给浏览器打开，其它内容直接显示
	 */
	public void handleDecode(Context context, Result result) {
		String text = result.getText();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			TXUtil.seeOuterUrl(context, text);
		} else {
			new AlertDialog.Builder(context).setTitle("扫描结果").setMessage(text).setPositiveButton("确定", null).show();
		}
	}
}
