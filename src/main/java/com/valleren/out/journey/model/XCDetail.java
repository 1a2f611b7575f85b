package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One day of a route's itinerary (行程). img is a comma-separated list of picture paths. A null
 * object (a non-object element of the array) leaves every field empty.
 */
public class XCDetail implements Serializable {

    private static final long serialVersionUID = -3418527460912264401L;
    private int days;           // 第几天
    private String theme;
    private String trip;        // 行程
    private String img;
    private String breakfast;
    private String lunch;
    private String supper;
    private String hotel;       // 住宿

    public XCDetail(JSONObject object) {
        if (object == null) {
            return;
        }
        this.days = object.optInt("days");
        this.theme = object.optString("theme");
        this.trip = object.optString("trip");
        this.img = object.optString("img");
        this.breakfast = object.optString("breakfast");
        this.lunch = object.optString("lunch");
        this.supper = object.optString("supper");
        this.hotel = object.optString("hotel");
    }

    public int getDays() {
        return days;
    }

    public String getTheme() {
        return theme;
    }

    public String getTrip() {
        return trip;
    }

    public String getImg() {
        return img;
    }

    public String getBreakfast() {
        return breakfast;
    }

    public String getLunch() {
        return lunch;
    }

    public String getSupper() {
        return supper;
    }

    public String getHotel() {
        return hotel;
    }
}
