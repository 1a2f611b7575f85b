// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation), a device service
// that is not rebuilt here: a plain value filled by the stand-in LocationClient from Android's own
// location and geocoder services. Only the members the app calls, plus the result type.
package com.baidu.location;

public class BDLocation {

    /** a position was found */
    public static final int TYPE_LOCATED = 1;
    /** no position known to the device, or no permission to read it */
    public static final int TYPE_FAILED = 2;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String city, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** null when the position could not be named */
    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** never null; its address is null when unknown */
    public Address getAddress() {
        return new Address(addrStr);
    }
}
