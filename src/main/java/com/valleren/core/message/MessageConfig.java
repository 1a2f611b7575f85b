/*
 * Static helpers that register and unregister Android BroadcastReceivers on a Context, either
 * building an IntentFilter from a list of action strings or taking a ready-made one. Each method
 * checks its arguments first. When any argument is null, or the action list is empty, it logs an
 * error under TAG and does not call the Context.
 */
package com.valleren.core.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.valleren.util.StrUtil;

/**
 * Title: MessageConfig
 * Description:消息封装类
 */
public class MessageConfig {

    private static final String TAG = MessageConfig.class.getSimpleName();
    //action
    public static final String ACTION_ALARM = "com.valleren.action.alarm";


    /**
     * 注册广播接收者到context
     */
    public static void registerCustomReceiver(Context context, BroadcastReceiver broadcastReceiver, String... action) {
        if (context != null && broadcastReceiver != null && action != null
                && action.length > 0) {
            IntentFilter intentFilter = getCustomIntentFilter(action);
            context.registerReceiver(broadcastReceiver, intentFilter);
        } else {
            Log.e(TAG, " MessageConfig registerCustomReceiver args invilad");
        }

    }

    /**
     * Returns null for a null or empty array, so direct callers must check the result. Otherwise
     * it returns a new filter holding each action that passes StrUtil.isNotEmpty, in the given
     * order.
     */
    public static IntentFilter getCustomIntentFilter(String... action) {
        IntentFilter intentFilter = null;
        if (action != null && action.length > 0) {
            intentFilter = new IntentFilter();
            for (String a : action) {
                if (StrUtil.isNotEmpty(a)) {
                    intentFilter.addAction(a);
                }
            }
        } else {
            Log.e(TAG, "MessageConfig getCustomIntentFilter args invilad");
        }


        return intentFilter;
    }

    /**
     * 注册broadcastReceiver
     */
    public static void registerReceiver(Context context,
                                        BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (context != null && broadcastReceiver != null && filter != null) {
            context.registerReceiver(broadcastReceiver, filter);
        } else {
            Log.e(TAG, "MessageConfig registerReceiver args invilad");
        }

    }

    /**
     * 注销broadcastReceiver
     */
    public static void unRegisterReceiver(Context context,
                                          BroadcastReceiver broadcastReceiver) {
        if (context != null && broadcastReceiver != null) {
            try {
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered, such as one already unregistered. The catch prints that
                // exception and returns normally.
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "MessageConfig unRegisterReceiver args invilad");
        }
    }
   
}
