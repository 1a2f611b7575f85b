/*
 * Represents one spot, built either from a handful of values or from a JSON object, with getters
 * and setters for its fields. The JSON constructor reads several fields from keys with other names
 * and fills two fields from the same key. It does not set creattime or top, so those change only
 * through setters. Two pairs of accessors work on the same address field.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Spot implements Serializable{
    private static final long serialVersionUID = -8121027299902024711L;

    private String  picUrl;        //景点图片URL
    private int     level    ;    //评论星级
    private String  title    ;    //景点名称
    private String  ticketAddress;//景点地址
    private String  zone    ;     //区域
    private float   score;
    private int    scoreNum ;     //评价人数
    private int top;
    private String  openTime ;     //营业时间
    private String  desc     ;     //内容描述
    private String  type     ;    //景点类型
    private long    creattime;
    private long id;
    /**
     * Boxed, but both constructors assign it. When built from JSON, a missing price becomes NaN.
     */
    private Double price;
    private int merchantId;
    private long updateTime;
    private long tourId;
    private int state;
    /**
     * expand_desc and expandDescription are separate fields read from different keys,
     * expand_description and expandDescription, and neither falls back to the other.
     */
    private String expand_desc;
    //适宜人群
    private String appropriateCrowd;
    //是否收藏
    private boolean collected;
    private String expandDescription;
    private String img;

    /**
     * Sets only the picture URL, level, title, description and price; the double price is boxed
     * into the Double field. Every other field keeps its Java default: score 0, zone and img null,
     * collected false.
     */
    public Spot(String url, int degree, String title, String desc, double price) {
        this.picUrl  = url;
        this.level   = degree;
        this.title   = title;
        this.desc    = desc;
        this.price =   price;
    }

    /**
     * Requires a non-null object. Keys differ from field names for title (name), ticketAddress
     * (address), tourId (toursId) and desc (description).
     */
    public Spot(JSONObject obj) {
        this.id = obj.optLong("id");
        this.title = obj.optString("name");
        this.zone = obj.optString("zone");
        this.ticketAddress = obj.optString("address");
        this.level = obj.optInt("level");
        // An explicit default of 0 is passed here, unlike for price, so a missing score gives 0f
        // instead of NaN. The double is narrowed to float, so 4.35 becomes the nearest float
        // value.
        this.score = (float) obj.optDouble("score", 0);
        this.scoreNum = obj.optInt("scoreNum");
        this.price = obj.optDouble("price");
        this.tourId = obj.optLong("toursId");
        // picUrl and img are both read from "img", so a Spot built from JSON starts with the two
        // equal; the setters can later make them differ.
        this.picUrl = obj.optString("img");
        this.openTime = obj.optString("openTime");
        this.desc = obj.optString("description");
        this.merchantId = obj.optInt("merchantId");
        this.updateTime = obj.optLong("updateTime");
        this.type = obj.optString("type");
        this.state = obj.optInt("state");
        this.expand_desc = obj.optString("expand_description");
        this.appropriateCrowd = obj.optString("appropriateCrowd");
        // optBoolean accepts a JSON boolean or the string "true" or "false" in any letter case;
        // any other value or a missing key gives false.
        this.collected = obj.optBoolean("collected");
        this.expandDescription =obj.optString("expandDescription");
        this.img = obj.optString("img");
    }

    public Double getPrice() {
        return price;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }
    public void   setPicUrl (String url) {
        this.picUrl = url;
    }
    public int    getLevel  () {
        return level;
    }
    public void   setLevel  (int degree) {
        this.level = degree;
    }
    public float getScore() {
        return score;
    }
    public void setScore(float score) {
        this.score = score;
    }
    public void setPrice(Double price) {
        this.price = price;
    }

    public String getTitle  () {
        return title;
    }
    public void   setTitle  (String title) {
        this.title = title;
    }

    /**
     * getAddress/setAddress and getTicketAddress/setTicketAddress read and write the same
     * ticketAddress field, so a change made through either pair is seen by both.
     */
    public String getAddress() {
        return ticketAddress;
    }
    public void   setAddress(String address) {
        this.ticketAddress = address;
    }
    public String getZone() {
        return zone;
    }
    public void   setZone(String zone) {
        this.zone = zone;
    }
    public int    getScoreNum  () {
        return scoreNum;
    }
    public void   setScoreNum  (int scoreNum) {
        this.scoreNum = scoreNum;
    }
    public String getOpenTime (){
        return openTime;
    }
    public void   setOpenTime (String openTime){
        this.openTime = openTime;
    }
    public String getDesc     (){
        return desc;
    }
    public void   setDesc     (String desc){
        this.desc = desc;
    }
    public String getType() {
        return type;
    }
    public void   setType(String type) {
        this.type = type;
    }
    public int getTop() {
        return top;
    }
    public void setTop(int top) {
        this.top = top;
    }

    public long getCreattime() {
        return creattime;
    }
    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public int getMerchantId() {
        return merchantId;
    }
    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public long getTourId() {
        return tourId;
    }
    public void setTourId(long tourId) {
        this.tourId = tourId;
    }
    public String getTicketAddress() {
        return ticketAddress;
    }
    public void setTicketAddress(String ticketAddress) {
        this.ticketAddress = ticketAddress;
    }
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public String getExpand_desc() {
        return expand_desc;
    }
    public void setExpand_desc(String expand_desc) {
        this.expand_desc = expand_desc;
    }
    public String getAppropriateCrowd() {
        return appropriateCrowd;
    }
    public void setAppropriateCrowd(String appropriateCrowd) {
        this.appropriateCrowd = appropriateCrowd;
    }
    public String getExpandDescription() {
        return expandDescription;
    }
    public void setExpandDescription(String expandDescription) {
        this.expandDescription = expandDescription;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }


}
