// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), a device
// service that is not rebuilt here. After start() it reports once, asynchronously on the main
// thread: the newest last-known position of Android's LocationManager, named through Android's
// Geocoder (both can be set by a test under Robolectric), or a TYPE_FAILED report with no city
// when the device knows no position.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            return new BDLocation(BDLocation.TYPE_FAILED, 0, 0, null, null);
        }
        String city = null;
        String addrStr = null;
        try {
            List<android.location.Address> found = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                android.location.Address a = found.get(0);
                city = a.getLocality();
                addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
                        : join(a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare());
            }
        } catch (Exception e) {
            // no geocoder answer: the position is reported without names
        }
        return new BDLocation(BDLocation.TYPE_LOCATED, best.getLatitude(), best.getLongitude(), city, addrStr);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
