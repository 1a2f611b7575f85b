package com.valleren.out.journey.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The detail of one order, read from the whole reply (its fields are under "data"). type is the
 * order kind: 0 route, 1 hotel, 2 ticket; the keys are the same, and number counts the people,
 * the nights or the tickets; roomNum the rooms of a hotel order. status is the text shown for the
 * order's state.
 */
public class OrderDetail {

    private String title;
    private String orderId;
    private String city;
    private long startTime;
    private long endTime;
    private int number;
    private int roomNum;
    private String status;
    private String ticketAddress;
    private double unitPrice;         // 团费
    private double insurancePrice;    // 保险
    private double price;             // 总额
    private String contactName;
    private String mobile;
    private List<OrderContact> contactList;

    public OrderDetail(JSONObject root, int type) {
        JSONObject data = root.optJSONObject("data");
        this.title = data.optString("title");
        this.orderId = data.optString("orderId");
        this.city = data.optString("city");
        this.startTime = data.optLong("startTime");
        this.endTime = data.optLong("endTime");
        this.number = data.optInt("number");
        this.roomNum = data.optInt("roomNum");
        this.status = data.optString("status");
        this.ticketAddress = data.optString("ticketAddress");
        this.unitPrice = data.optDouble("unitPrice", 0);
        this.insurancePrice = data.optDouble("insurancePrice", 0);
        this.price = data.optDouble("price", 0);
        this.contactName = data.optString("contactName");
        this.mobile = data.optString("mobile");
        JSONArray array = data.optJSONArray("contactList");
        if (array != null) {
            contactList = new ArrayList<OrderContact>();
            for (int i = 0; i < array.length(); i++) {
                contactList.add(new OrderContact(array.optJSONObject(i)));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCity() {
        return city;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getNumber() {
        return number;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketAddress() {
        return ticketAddress;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getInsurancePrice() {
        return insurancePrice;
    }

    public double getPrice() {
        return price;
    }

    public String getContactName() {
        return contactName;
    }

    public String getMobile() {
        return mobile;
    }

    public List<OrderContact> getContactList() {
        return contactList;
    }
}
