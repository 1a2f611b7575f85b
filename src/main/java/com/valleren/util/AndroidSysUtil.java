/*
 * Static helpers for the device and the running app: a device id, screen and status bar sizes,
 * checks for installed apps, the foreground and external storage, and a few UI helpers. Several
 * methods only forward to PixelUtil, StrUtil, ImageUrlUtil or LoggerUtil. getMobileId is the only
 * one that keeps state, a random id saved in the "device" SharedPreferences file.
 */
package com.valleren.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valleren.core.widget.application.Application;

import java.util.List;
import java.util.UUID;

/**
 * 系统、设备相关的工具
 */
public class AndroidSysUtil {

    /**
     * 存储卡剩余空间的下限
     */
    private static final long MIN_FREE_SPACE = 5 * 1024 * 1024;

    /**
     * 设备标识：ANDROID_ID，取不到时用首次生成并保存的随机id，不返回null
     */
    public static synchronized String getMobileId(Context context) {
        // ANDROID_ID is used whenever it is non-empty and is not cached here, so each call reads
        // it again.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Fallback: a UUID without its dashes, made once and then read back from the preferences;
        // synchronized keeps two threads from each making and saving a different id.
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("mobileId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("mobileId", id).commit();
        }
        return id;
    }

    /**
     * context is not used; the model comes from Build.MODEL.
     */
    public static String getMobileModel(Context context) {
        return Build.MODEL;
    }

    public static String getPakageName(Context context) {
        return context.getPackageName();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name and gives 0 when it is not
        // found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getDeviceWidth(Context context) {
        return PixelUtil.getScreenWidth(context);
    }

    public static int getDeviceHeight(Context context) {
        return PixelUtil.getScreenHeight(context);
    }

    public static String formatFileSize(int size) {
        return StrUtil.formatFileSize(size);
    }

    public static String formatPictureUrl(String url) {
        return ImageUrlUtil.formatPictureUrl(url);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本应用是否在前台
     */
    public static boolean isCurAppActivityOnScreen(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list counts as not in the foreground; otherwise the first process named
        // after this package decides.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isSDCardExistAndNotFull() {
        // Needs external storage mounted and more than 5 MB (5 * 1024 * 1024 bytes) usable on it.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getUsableSpace() > MIN_FREE_SPACE;
    }

    public static void showSDCardUnavailableWarning() {
        // Uses the application instance as context, so no Activity is needed.
        Toast.makeText(Application.getInstance(), "存储卡不可用或空间不足", Toast.LENGTH_SHORT).show();
    }

    public static void showSimplyToastMakeSureOnUIThread(Activity act, String msg, int duration) {
        LoggerUtil.showSimplyToastMakeSureOnUIThread(act, msg, duration);
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void toApplicationDetailSetting(Activity activity) {
        // A package: uri built from this app's package name selects this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * @param open false 时该view改用软件绘制（如图片超过硬件纹理尺寸）
     */
    public static void openHardWareAccelerate(View view, boolean open) {
        // Passing null as the paint keeps the layer's default paint.
        view.setLayerType(open ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }
}
