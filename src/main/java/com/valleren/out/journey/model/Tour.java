/*
 * Holds one tour, built either from a JSON object that sets every field or from a name alone, with
 * a getter and setter for each field.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Tour implements Serializable{

	private static final long serialVersionUID = -8121027299902024711L;

	private int id;
	private String name;
	/**
	 * price and score are boxed Doubles. From JSON a missing value becomes NaN, while the
	 * name-only constructor leaves them null, so callers may meet either.
	 */
	private Double price;
	/**
	 * tourday is kept as the raw string from the JSON and is not parsed into a number.
	 */
	private String tourday;
	private String describes;
	private String cover;
	/**
	 * type and way are read with optInt, so a missing key gives 0.
	 */
	private int type;
	private String title;
	private String origin;// 出发地
	private String destination;// 目的地
	private Double score;// 评分
	private int way;// 动，静
	private String schedule;// 行程安排
	private int sellNum;// 成交数量
	private String traffic;// 交通

	/**
	 * Requires a non-null object. Each field is read from the key of its own name; missing ints
	 * become 0 and missing strings become empty. The order of the assignments has no effect.
	 */
	public Tour(JSONObject object) {
		this.id = object.optInt("id");
		this.name = object.optString("name");
		this.price = object.optDouble("price");
		this.tourday = object.optString("tourday");
		this.describes = object.optString("describes");
		this.cover = object.optString("cover");
		this.type = object.optInt("type");
		this.title = object.optString("title");
		this.origin = object.optString("origin");
		this.destination = object.optString("destination");
		this.schedule = object.optString("schedule");
		this.traffic = object.optString("traffic");
		this.way = object.optInt("way");
		this.sellNum = object.optInt("sellNum");
		this.score = object.optDouble("score");

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public int getSellNum() {
		return sellNum;
	}

	public void setSellNum(int sellNum) {
		this.sellNum = sellNum;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	/**
	 * Sets only name. id, type, way and sellNum stay 0, and every other String and Double field
	 * stays null, unlike the JSON path, which gives empty strings.
	 */
	public Tour(String name) {
		this.name = name;

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getTourday() {
		return tourday;
	}

	public void setTourday(String tourday) {
		this.tourday = tourday;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
