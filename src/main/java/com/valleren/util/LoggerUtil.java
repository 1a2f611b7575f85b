/*
 * Wraps android.util.Log and Toast in static helpers. Every logging method goes through the
 * private log(tag, msg, isDebug, type) and passes Constants.DebugMode as the gate, so the public
 * variants only fix the tag and level. show and showRefresh check their arguments and map a
 * duration in milliseconds onto the two Toast constants. showRefresh reuses one static Toast,
 * while the showSimplyToast methods build a new toast on each call; the last two run it through a
 * Handler or Activity.runOnUiThread.
 */
package com.valleren.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valleren.core.config.Constants;

/**
 * 日志打印，弹出说明工具类
 *
 */
public class LoggerUtil {

    public static final String TAG = "log";

    /**
     * Shared by every showRefresh call. It is null until the first call creates it and is never
     * cleared in this class afterwards.
     */
    private static Toast toast = null;

    /**
     * 打印手机日志
     *
     * @param tag
     * @param msg
     * @param isDebug
     * @param type 日志级别，取值同 android.util.Log
     */
    private static void log(String tag, String msg, boolean isDebug, int type) {
        // When isDebug is false the message is dropped at every level, errors included.
        if (!isDebug) {
            return;
        }

        switch (type) {
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            // Any int other than the five levels above, such as Log.ASSERT, is written at verbose
            // level.
            default:
                Log.v(tag, msg);
                break;
        }
    }

    /**
     * 打印手机日志
     *
     * @param tag
     * @param msg
     * @param type 日志级别，取值同 android.util.Log
     */
    public static void log(String tag, String msg, int type) {
        log(tag, msg, Constants.DebugMode, type);
    }

    public static void log(String tag, String msg) {
        log(tag, msg, Constants.DebugMode, Log.VERBOSE);
    }

    public static void e(String tag, String msg) {
        log(tag, msg, Constants.DebugMode, Log.ERROR);
    }

    public static void i(String tag, String msg) {
        log(tag, msg, Constants.DebugMode, Log.INFO);
    }

    public static void w(String tag, String msg) {
        log(tag, msg, Constants.DebugMode, Log.WARN);
    }

    public static void v(String tag, String msg) {
        log(tag, msg, Constants.DebugMode, Log.VERBOSE);
    }

    public static void d(String tag, String msg) {
        log(tag, msg, Constants.DebugMode, Log.DEBUG);
    }

    public static void log(String msg) {
        log(TAG, msg, Constants.DebugMode, Log.VERBOSE);
    }

    public static void xn(String msg) {
        log("xn", msg, Constants.DebugMode,Log.DEBUG);
    }

    /**
     * 信息传达，duration 以毫秒计，不小于3000时显示长时间的toast
     */
    public static void show(Context context, String text, int duration) {
        // TextUtils.isEmpty counts both null and "" as empty; such calls log an error under TAG
        // and show nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            log(TAG, "loggerUtil show args is invalid!!!", Log.ERROR);
            return;
        }

        // duration is in milliseconds, not a Toast constant: 2000 gives LENGTH_SHORT and 3000 or
        // more gives LENGTH_LONG, so passing Toast.LENGTH_LONG itself (1) yields a short toast.
        if (duration < 3000) {
            duration = Toast.LENGTH_SHORT;
        } else {
            duration = Toast.LENGTH_LONG;
        }

        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, String text) {
        // Toast.LENGTH_SHORT is 0, which is below 3000, so this always shows a short toast.
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showRefresh(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            log(TAG, "loggerUtil show args is invalid!!!", Log.ERROR);
            return;
        }

        if (duration < 3000) {
            duration = Toast.LENGTH_SHORT;
        } else {
            duration = Toast.LENGTH_LONG;
        }

        // One static toast is reused, so rapid calls replace the visible text instead of queueing
        // toasts. The application context and duration from the first call are kept, because later
        // calls only change the text.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showRefresh(Context context, String text) {
        showRefresh(context, text, Toast.LENGTH_SHORT);
    }

    public static void showNetError(Context context) {
        if (context == null) {
            LoggerUtil.log(LoggerUtil.TAG, "showNetError context is null!!!",
                    Log.ERROR);
            return;
        }

        // Any exception thrown while building or showing the toast is printed and logged under TAG
        // instead of reaching the caller.
        try {
            show(context, "网络异常");
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil
                    .log(LoggerUtil.TAG, "showNetError toast error!!!", Log.ERROR);
            return;
        }
    }

    /**
     * 简单的toast
     */
    public static void showSimplyToast(Context context, String msg) {
        // Unlike show, this does no null or empty checks; the arguments go straight to
        // Toast.makeText.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSimplyToast(Context context, String msg, int duration) {
        // duration is handed to Toast unchanged, so it should be Toast.LENGTH_SHORT or
        // LENGTH_LONG, not milliseconds.
        Toast.makeText(context, msg, duration).show();
    }

    public static void showSimplyToastMakeSureOnUIThread(Handler handler, final Context context, final String msg, final int duration) {
        // The toast is made on the thread of the handler's Looper, so it runs on the UI thread
        // only when the handler is bound to the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static void showSimplyToastMakeSureOnUIThread(final Activity act, final String msg, final int duration) {
        // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
        // otherwise; the Activity itself is the toast's context.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, msg, duration).show();
            }
        });
    }
}
