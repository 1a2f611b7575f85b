// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi), a device/map service that is
// not rebuilt here: initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
