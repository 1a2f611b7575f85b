/*
 * Sends log messages to android.util.Log at a chosen level, printing only when Constants.DebugMode
 * is true, and shows Toast messages. The short-named methods each fix a level and call log(type,
 * msg, logType), which passes DebugMode as the print switch to the private log that selects the
 * Log call. The Toast helpers either make a new toast per call, reuse one shared toast, or post
 * its creation through a Handler or an Activity.
 */
package com.valleren.core.log;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.valleren.core.config.Constants;

/**
 * 日志类 , 提供打印的快捷方法，toast等方法
 */
public class LoggerUtil {

	/**
	 * This tag is used by log(String) and by the error messages this class logs about itself.
	 */
	public static final String TAG = "log";

	/**
	 * Shared by every showRefresh call, so repeated messages replace the text of one toast instead
	 * of stacking. It holds the application Context of the Context passed on first use.
	 */
	private static Toast toast = null;

	private static void log(String type, String msg, boolean isShow, int logType) {
		if (isShow) {
			switch (logType) {
			// ASSERT and any unknown level both print through Log.v.
			case android.util.Log.ASSERT:
				android.util.Log.v(type, msg);
				break;
			case android.util.Log.DEBUG:
				android.util.Log.d(type, msg);
				break;
			case android.util.Log.ERROR:
				android.util.Log.e(type, msg);
				break;
			case android.util.Log.INFO:
				android.util.Log.i(type, msg);
				break;
			case android.util.Log.VERBOSE:
				android.util.Log.v(type, msg);
				break;
			case android.util.Log.WARN:
				android.util.Log.w(type, msg);
				break;
			default:
				android.util.Log.v(type, msg);
			}
		}
	}

	public static void log(String type, String msg, int logType) {
		log(type, msg, Constants.DebugMode, logType);
	}

	public static void log(String type, String msg) {
		log(type, msg, android.util.Log.VERBOSE);
	}

	public static void e(String type, String msg) {
		log(type, msg, android.util.Log.ERROR);
	}

	public static void i(String type, String msg) {
		log(type, msg, android.util.Log.INFO);
	}

	public static void w(String type, String msg) {
		log(type, msg, android.util.Log.WARN);
	}

	public static void v(String type, String msg) {
		log(type, msg, android.util.Log.VERBOSE);
	}

	public static void d(String type, String msg) {
		log(type, msg, android.util.Log.DEBUG);
	}

	public static void log(String msg) {
		log(TAG, msg, android.util.Log.VERBOSE);
	}

	public static void xn(String msg) {
		// This logs at DEBUG level under the literal tag "xn".
		log("xn", msg, android.util.Log.DEBUG);
	}

	public static void show(Context context, String str, int time) {
		if (null == context || TextUtils.isEmpty(str)) {
			LoggerUtil.log(TAG, "loggerUtil show args is invalid!!!", android.util.Log.ERROR);
			return;
		}
		// A time of 3000 or more picks LENGTH_LONG, and anything less picks LENGTH_SHORT; the
		// two-argument overload passes 0 and so gets a short toast.
		Toast.makeText(context, str, time >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String str) {
		show(context, str, 0);
	}

	public static void showRefresh(final Context context, final String str, final int time) {
		if (null == context || TextUtils.isEmpty(str)) {
			LoggerUtil.log(TAG, "loggerUtil show args is invalid!!!", android.util.Log.ERROR);
			return;
		}
		// The duration only takes effect when the shared toast is first created. Later calls reuse
		// it with that first duration.
		int duration = time >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		// 复用同一个弹出框，只更新文字
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), str, duration);
		} else {
			// Reuse only changes the text, so rapid calls update one toast instead of queuing
			// several.
			toast.setText(str);
		}
		toast.show();
	}

	public static void showRefresh(final Context context, final String str) {
		showRefresh(context, str, 0);
	}

	public static void showNetError(Context context) {
		if (null == context) {
			log(TAG, "showNetError context is null!!!", android.util.Log.ERROR);
			return;
		}
		try {
			// show already returns early on bad arguments. This catch logs at ERROR any exception
			// thrown while making or showing the toast.
			show(context, "网络异常");
		} catch (Exception e) {
			e.printStackTrace();
			log(TAG, "showNetError toast error!!!", android.util.Log.ERROR);
		}
	}

	public static void showSimplyToast(final Context context, final String msg) {

		// Unlike show, this does no null or empty check.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showSimplyToast(final Context context, final String msg, int duration) {

		Toast.makeText(context, msg, duration).show();
	}

	public static void showSimplyToastMakeSureOnUIThread(Handler handler, final Context context, final String msg, final int duration) {
		// The toast is built on the handler's thread, so the handler must be bound to the main
		// looper for this to reach the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		});
	}

	public static void showSimplyToastMakeSureOnUIThread(final Activity act, final String msg, final int duration) {
		// runOnUiThread runs the code at once when already on the UI thread and otherwise posts it
		// there.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(act, msg, duration).show();
			}
		});
	}

}
