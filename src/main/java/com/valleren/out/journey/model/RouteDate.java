/*
 * Holds one entry of prices, child prices, stock and status, identified by id, tourid and sellDate
 * and read from a JSON object. It has a getter and setter for every field and no other logic.
 */
package com.valleren.out.journey.model;

import org.json.JSONObject;

public class RouteDate {
	private Long createTime;
	/**
	 * All four prices are boxed Doubles filled by optDouble, so an absent key yields NaN rather
	 * than null or 0. A check such as price > 0 is false for NaN, and any arithmetic with it turns
	 * totals into NaN.
	 */
	private Double price;
	private int tourid;
	private Double discountPrice;
	private int merchentid;
	private int sellDate;
	private int id;
	private int stock;
	private int status;
	private Double childPrice;
	private Double childDiscountPrice;

	/**
	 * Requires a non-null object. The opt calls do not throw on missing keys, so a partial object
	 * still builds: ints and createTime become 0 and prices become NaN.
	 */
	public RouteDate(JSONObject object) {
		this.createTime = object.optLong("createTime");
		this.price = object.optDouble("price");
		this.tourid = object.optInt("tourid");
		this.discountPrice = object.optDouble("discountPrice");
		// The id fields, sellDate, stock and status all come from optInt, so a missing key gives 0
		// and cannot be told apart from a real 0.
		this.merchentid = object.optInt("merchentid");
		this.sellDate = object.optInt("sellDate");
		this.id = object.optInt("id");
		this.stock = object.optInt("stock");
		this.status = object.optInt("status");
		this.childPrice = object.optDouble("childPrice");
		this.childDiscountPrice = object.optDouble("childDiscountPrice");

	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public int getTourid() {
		return tourid;
	}

	public void setTourid(int tourid) {
		this.tourid = tourid;
	}

	public Double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(Double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getMerchentid() {
		return merchentid;
	}

	public void setMerchentid(int merchentid) {
		this.merchentid = merchentid;
	}

	public int getSellDate() {
		return sellDate;
	}

	public void setSellDate(int sellDate) {
		this.sellDate = sellDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Double getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(Double childPrice) {
		this.childPrice = childPrice;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public Double getChildDiscountPrice() {
		return childDiscountPrice;
	}

	public void setChildDiscountPrice(Double childDiscountPrice) {
		this.childDiscountPrice = childDiscountPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
