/*
 * Static Android helpers that broadcast intents tagged with the caller's package name, open a URL
 * either through the generic VIEW action or through an app-specific action that carries the URL as
 * an extra, and recycle bitmaps. The methods share no state, and they log and return instead of
 * throwing when given a null context or empty input.
 */
package com.valleren.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.valleren.core.log.LoggerUtil;

/**
 * 广播发送工具 需要的Context，请使用baseContext
 */
public class TXUtil {

	// 发送广播
	public static void sendLXBroadCasts(Context baseContext, Intent... intents) {
		// A null context or a null or empty intent array only logs an error, and nothing is sent.
		if (baseContext != null && intents != null && intents.length > 0) {
			try {
				for (int i = 0; i < intents.length; i++) {
					// Null entries are skipped one by one, so the other intents in the array are
					// still sent.
					if (intents[i] != null) {
						// Each intent is changed in place: a "packageName" extra taken from the
						// context is added before the broadcast.
						intents[i].putExtra(
								"packageName",
								AndroidSysUtil
										.getPakageName(baseContext));
						baseContext.sendBroadcast(intents[i]);
					}
				}
			} catch (Exception e) {
				// The try wraps the whole loop, so an exception from one intent also stops the
				// intents after it from being sent.
				e.printStackTrace();
			}
		} else {
			LoggerUtil.e("", "sendLXBroadCast args invalid !!!");
		}
	}


	public static void seeOuterUrl(Context context ,String url) {
		if (context == null) {
			Log.e("lx",	"seeUrl context is null !!!");
			return;
		}
		if (StrUtil.isEmpty(url)) {
			Log.e("lx", "seeUrl url is null !!!");
		} else {
			Log.e("lx", "seeUrl url is  " + url);
			Intent temp;
			try {
				temp = new Intent("android.intent.action.VIEW");
				temp.setData(Uri.parse(url));
				context.startActivity(temp);
			} catch (Exception e) {
			}

		}
	}
	
	
	public static void seeUrl(Context context ,String url,boolean showHeader ) {
	
		if (context == null) {
			Log.e("lx",	"seeUrl context is null !!!");
			return;
		}
		if (StrUtil.isEmpty(url)) {
			Log.e("lx", "seeUrl url is null !!!");
		} else {
			Log.e("lx", "seeUrl url is  " + url);
			Intent intent;
			try {
				intent = new Intent("com.valleren.action.view");
				// The intent resolves by this custom action plus a fixed data URI; the real target
				// address travels only in the "url" extra.
				Uri mUri = Uri.parse("lianxi://common/help_url");
				intent.putExtra("url", url);
				intent.putExtra("showHeader", showHeader);
				intent.setData(mUri);
				context.startActivity(intent);
			} catch (Exception e) {
			}

		}
	}
	
	public static void seeUrl(Context context ,String url) {
		// Delegates with the header flag set to false.
		seeUrl(context, url, false);
	}

	/**
	 * 回收一个图片对象
	 * 
	 * @param bitmap 图片对象
	 */
	public static void releaseImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// An already recycled bitmap is left alone.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

}
