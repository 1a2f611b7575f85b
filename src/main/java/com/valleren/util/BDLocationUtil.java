/*
 * Starts a Baidu LocationClient, forwards each BDLocation it receives to the listener and returns
 * the client so the caller can stop it.
 */
package com.valleren.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位：启动百度定位，结果（含定位失败）在主线程回调；调用方用返回的client停止定位
 */
public class BDLocationUtil {

    public static LocationClient getLocation(Context context, final LocationSuccessListener listener) {
        LocationClient client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null listener is allowed; results are then dropped.
                if (listener != null) {
                    listener.dealWithLocationData(location);
                }
            }
        });
        client.start();
        return client;
    }

    public interface LocationSuccessListener {
        /**
         * 定位失败时 location.getCity() 为空
         */
        void dealWithLocationData(BDLocation location);
    }
}
