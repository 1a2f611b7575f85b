package com.valleren.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast
 */
public class T {

    public static void shortT(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
