/*
 * Shows msg by handing it to LoggerUtil.showSimplyToast.
 */
package com.valleren.util;

import android.content.Context;

/**
 * Toast
 */
public class T {

    public static void shortT(Context context, String msg) {
        LoggerUtil.showSimplyToast(context, msg);
    }
}
