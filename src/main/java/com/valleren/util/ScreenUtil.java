/*
 * Returns the screen width in pixels by delegating to PixelUtil.
 */
package com.valleren.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int getDeviceWidth(Context context) {
        return PixelUtil.getScreenWidth(context);
    }
}
