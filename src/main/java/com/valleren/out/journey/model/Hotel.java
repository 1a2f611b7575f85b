/*
 * Holds a hotel summary parsed from one JSON object: cover image, score, location text, comment
 * count, lowest price, id, star level and name. The constructor reads each key once, and the rest
 * of the class is getters, setters and a toString.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Hotel implements Serializable {


    private static final long serialVersionUID = 3225798206782419660L; // 序列化 id
    private String cover;                                                 // 封面
    private double score;                                                 // 酒店分数
    private String expandDataPositional;                                 // 酒店位置
    private int countComment;                                           //评论条数
    private double minPrice;                                             //酒店价格
    private int hotelID;                                                // 酒店ID
    private int beStart;     // 酒店星级
    private String hotelName;                                             //酒店名称

    /**
     * Missing keys do not throw: strings become empty, ints become 0, and score and minPrice
     * become NaN because optDouble is called without a fallback.
     */
    public Hotel(JSONObject jsonObject) {
        this.cover = jsonObject.optString("cover");                         // 封面
        this.score = jsonObject.optDouble("score");                         // 酒店分数
        this.expandDataPositional = jsonObject.optString("expandDataPositional");  // 酒店位置
        this.hotelID = jsonObject.optInt("hotelID");                        // 酒店Id
        this.countComment = jsonObject.optInt("countComment");             // 评论条数
        // Read with optInt, so a fractional number in the JSON is cut to its integer part; 4.5
        // becomes 4.
        this.beStart = jsonObject.optInt("beStart");          // 星级
        this.hotelName = jsonObject.optString("hotelName");                //酒店名称
        this.minPrice = jsonObject.optDouble("minPrice");                //酒店价格

    }


    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getExpandDataPositional() {
        return expandDataPositional;
    }

    public void setExpandDataPositional(String expandDataPositional) {
        this.expandDataPositional = expandDataPositional;
    }

    public int getHotelID() {
        return hotelID;
    }

    public void setHotelID(int hotelID) {
        this.hotelID = hotelID;
    }

    public int getCountComment() {
        return countComment;
    }

    public void setCountComment(int countComment) {
        this.countComment = countComment;
    }

    public int getBeStart() {
        return beStart;
    }

    public void setBeStart(int beStart) {
        this.beStart = beStart;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    /**
     * May be NaN when the price key was absent, and NaN never equals anything with ==, so
     * Double.isNaN is the way to detect it.
     */
    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    @Override
    public String toString() {
        // Prints all eight fields with string values in single quotes; a NaN score or price prints
        // as NaN.
        return "Hotel{" +
                ", cover='" + cover + '\'' +
                ", score=" + score +
                ", expandDataPositional='" + expandDataPositional + '\'' +
                ", hotelID=" + hotelID +
                ", countComment=" + countComment +
                ", beStart=" + beStart +
                ", hotelName='" + hotelName + '\'' +
                ", minPrice=" + minPrice +
                '}';
    }
}
