/*
 * Holds a room type for a hotel, filled from JSON through JsonUtil.opt with an expected class for
 * each key, or left at defaults by the no-arg constructor. The JSON keys all start with houseType
 * and map onto shorter field names, such as houseTypeFood onto breakfastType.
 */
package com.valleren.out.journey.model;

import com.valleren.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class HotelRoom implements Serializable {

    private static final long serialVersionUID = 8380157286683044427L;

    private long id;
    private int breakfastType;
    private String cover;
    private String imgs;
    private String typeName;
    private float vipPrice;
    private float normalPrice;
    private int netWorkType;
    private String bedTypeStr;

    /**
     * Leaves every field at its Java default, 0 for numbers and null for strings, so the room can
     * be filled through setters.
     */
    public HotelRoom() {
    }

    /**
     * The Long, Integer and Float results are unboxed into primitive fields, so a null result for
     * any numeric key would throw NullPointerException here.
     */
    public HotelRoom(JSONObject data) {
        this.id = JsonUtil.opt(data, "houseTypeID", Long.class);
        this.breakfastType = JsonUtil.opt(data, "houseTypeFood", Integer.class);
        this.cover = JsonUtil.opt(data, "houseTypeCover", String.class);
        this.imgs = JsonUtil.opt(data, "houseTypeImg", String.class);
        this.typeName = JsonUtil.opt(data, "houseTypeName", String.class);
        // Both price keys are read as Float, so prices carry float precision; 199.99 is stored as
        // the nearest float value.
        this.vipPrice = JsonUtil.opt(data, "houseTypeVipPrice", Float.class);
        this.normalPrice = JsonUtil.opt(data, "houseTypePrice", Float.class);
        // The network key is stored as an int code, not as text.
        this.netWorkType = JsonUtil.opt(data, "houseTypeNetWork", Integer.class);
        this.bedTypeStr = JsonUtil.opt(data, "houseTypeBed", String.class);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBreakfastType() {
        return breakfastType;
    }

    public void setBreakfastType(int breakfastType) {
        this.breakfastType = breakfastType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(float vipPrice) {
        this.vipPrice = vipPrice;
    }

    public float getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(float normalPrice) {
        this.normalPrice = normalPrice;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public void setNetWorkType(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public String getBedTypeStr() {
        return bedTypeStr;
    }

    public void setBedTypeStr(String bedTypeStr) {
        this.bedTypeStr = bedTypeStr;
    }
}
