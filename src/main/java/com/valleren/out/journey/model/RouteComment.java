/*
 * Holds one comment read from a JSON object, with four int fields (tour, hotel, guide, traffic), a
 * double score, and the author's name and photo taken from a nested member object. Each field has
 * a plain getter and setter, and only the constructor reads JSON.
 */
package com.valleren.out.journey.model;

import org.json.JSONObject;

public class RouteComment {

	/**
	 * The id fields are boxed Longs filled from optLong, so they are never null after construction
	 * and a missing key gives 0L; only a setter can make them null.
	 */
	private Long id;
    private Long orderid;
    private Long createtime;
    private String content;
    private int tour;
	private int  hotel;
	private int  guide;
	private int  traffic ;
	/**
	 * Filled by optDouble with no default, so a missing or non-numeric score becomes NaN, not
	 * null; test with Double.isNaN before using it.
	 */
	private Double score;
	private Long tourid;
    private Long memberid;
    private String imgPath;
    private String memberName;
    private String memberPhoto;

    public RouteComment(JSONObject obj) {
        this.id = obj.optLong("id");
        this.orderid = obj.optLong("orderid");
        this.createtime = obj.optLong("createtime");
        this.content = obj.optString("content");
        this.tour = obj.optInt("tour");
        this.hotel = obj.optInt("hotel");
        this.guide = obj.optInt("guide");
        this.traffic = obj.optInt("traffic");
        this.score = obj.optDouble("score");
        this.tourid = obj.optLong("tourid");
        this.memberid = obj.optLong("memberid");
        this.imgPath = obj.optString("imgPath");
        // The input must contain a "member" object. optJSONObject returns null when that key is
        // missing or is not an object, and the chained optString would then throw
        // NullPointerException. The object is looked up twice, once for each field.
        this.memberName = obj.optJSONObject("member").optString("name");
        this.memberPhoto = obj.optJSONObject("member").optString("photo");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderid() {
        return orderid;
    }

    public void setOrderid(Long orderid) {
        this.orderid = orderid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTour() {
        return tour;
    }

    public void setTour(int tour) {
        this.tour = tour;
    }

    public int getHotel() {
        return hotel;
    }

    public void setHotel(int hotel) {
        this.hotel = hotel;
    }

    public int getGuide() {
        return guide;
    }

    public void setGuide(int guide) {
        this.guide = guide;
    }

    public int getTraffic() {
        return traffic;
    }

    public void setTraffic(int traffic) {
        this.traffic = traffic;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Long getTourid() {
        return tourid;
    }

    public void setTourid(Long tourid) {
        this.tourid = tourid;
    }

    public Long getMemberid() {
        return memberid;
    }

    public void setMemberid(Long memberid) {
        this.memberid = memberid;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public Long getCreatetime() {
        return createtime;
    }

    /**
     * The parameter name differs from the field, but the value is stored in createtime.
     */
    public void setCreatetime(Long creatime) {
        this.createtime = creatime;
    }
}
