package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One of the member's orders, from the route (index 0), hotel (1) or ticket (2) order lists,
 * which share their keys. status: 0 unpaid, 1 to use, 2 to review, 3 reviewed, -1 refunding,
 * -2 refunded. itemId is the ordered route, hotel or attraction.
 */
public class MemberOrder implements Serializable {

    private static final long serialVersionUID = -7741954019230886523L;
    private long id;
    private long itemId;
    private int status;
    private String serialNumber;
    private String logo;
    private String title;
    private double price;
    private long startTime;

    public MemberOrder(JSONObject object, int index) {
        this.id = object.optLong("id");
        this.itemId = object.optLong("itemId");
        this.status = object.optInt("status");
        this.serialNumber = object.optString("serialNumber");
        this.logo = object.optString("logo");
        this.title = object.optString("title");
        this.price = object.optDouble("price", 0);
        this.startTime = object.optLong("startTime");
    }

    public long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public int getStatus() {
        return status;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public long getStartTime() {
        return startTime;
    }
}
