/*
 * Holds one tour product's details as read from a JSON object. The constructor copies each field
 * from the JSON key of the same name and turns each element of the travelList array into an
 * XCDetail, in array order. After that it is a plain bean: getters and setters read and replace
 * single fields with no checks. It implements Serializable with a fixed version id.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品详情类
 */
public class TourDetail implements Serializable{

	/**
	 * Fixing the serial version id keeps objects written with Java serialization readable after
	 * the class is recompiled, as long as the field layout stays compatible; changing this number
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -8121027299902024711L;
	/**
	 * id
	 */
	private int id;
	/**
	 * 产品SN
	 */
	private String sn;
	/**
	 * 商家ID
	 */
	private Long merchentid;
	/**
	 * 产品名称
	 */
	private String name;
	/**
	 * 简介
	 */
	private String title;
	/**
	 * 出发地
	 */
	private String origin;
	/**
	 * 目的地
	 */
	private String destination;
	/**
	 * 线路类型
	 */
	private int type;
	/**
	 * 线路价格
	 */
	private Double price;
	/**
	 * 行程天数
	 */
	private String tourday;
	/**
	 * 看点
	 */
	private String view;
	/**
	 * 游玩方式
	 */
	private int way;
	/**
	 * 成行人数
	 */
	private int deal;
	/**
	 * 交通方式
	 */
	private String traffic;
	/**
	 * 线路主题
	 */
	private String theme;
	/**
	 * 行程安排
	 */
	private String describes;
	/**
	 * 创建时间
	 */
	private Long creatime;
	/**
	 * 线路状态
	 */
	private int status;
	/**
	 * 友情提示1
	 */
	private String info1;
	/**
	 * 友情提示2
	 */
	private String info2;
	/**
	 * 友情提示3
	 */
	private String info3;
	/**
	 * 友情提示4
	 */
	private String info4;
	/**
	 * 其他事项
	 */
	private String other;
	/**
	 * 住宿信息
	 */
	private String hotel;
	/**
	 * 餐食信息
	 */
	private String meal;
	/**
	 * 行程
	 */
	private String trip;
	/**
	 * 评分
	 */
	private Double score;
	/**
	 * 已成交
	 */
	private int sellNum;
	/**
	 * 行程表
	 */
	private String schedule;
	/**
	 * 评论数
	 */
	private int commentNum;
	/**
	 * 导游评分
	 */
	private Double guideScore;
	/**
	 * 交通评分
	 */
	private Double trafficScore;
	/**
	 * 酒店评分
	 */
	private Double hotelScore;
	/**
	 * 旅游景点评分
	 */
	private Double tourScore;
	/**
	 * 综合评分
	 */
	private Double avgScore;
	/**
	 * 是否 收藏
	 */
	private int collected;
	/**
	 * The list is empty before the constructor body runs, so the constructor only appends to it.
	 * getTravelList therefore returns an empty list, not null, when the JSON has no itinerary.
	 */
	private List<XCDetail> travelList = new ArrayList<XCDetail>();

	/**
	 * Every read uses the org.json opt methods, so a missing or mistyped key never throws. Int
	 * fields become 0, String fields become the empty string, and Long fields become a boxed 0
	 * rather than null.
	 */
	public TourDetail(JSONObject json) {
		this.id = json.optInt("id");
		this.sn = json.optString("sn");
		this.merchentid = json.optLong("merchentid");
		this.name = json.optString("name");
		this.title = json.optString("title");
		this.origin = json.optString("origin");
		this.destination = json.optString("destination");
		this.type = json.optInt("type");
		// optDouble yields NaN when the key is missing or not numeric, so price and every score
		// field below hold a boxed NaN rather than null. For example, a JSON object without price
		// makes getPrice() return NaN, and a test such as price > 0 is then false.
		this.price = json.optDouble("price");
		this.tourday = json.optString("tourday");
		this.view = json.optString("view");
		this.way = json.optInt("way");
		this.deal = json.optInt("deal");
		this.traffic = json.optString("traffic");
		this.theme = json.optString("theme");
		this.describes = json.optString("describes");
		// Like merchentid, a missing creatime becomes 0 rather than null, so checking
		// getCreatime() for null cannot tell that the value was absent.
		this.creatime = json.optLong("creatime");
		this.status = json.optInt("status");
		this.info1 = json.optString("info1");
		this.info2 = json.optString("info2");
		this.info3 = json.optString("info3");
		this.info4 = json.optString("info4");
		this.other = json.optString("other");
		this.hotel = json.optString("hotel");
		this.meal = json.optString("meal");
		this.trip = json.optString("trip");
		this.score = json.optDouble("score");
		this.sellNum = json.optInt("sellNum");
		this.schedule = json.optString("schedule");
		this.commentNum = json.optInt("commentNum");
		this.guideScore = json.optDouble("guideScore");
		this.trafficScore = json.optDouble("trafficScore");
		this.hotelScore = json.optDouble("hotelScore");
		this.tourScore = json.optDouble("tourScore");
		this.avgScore = json.optDouble("avgScore");
		this.collected = json.optInt("collected");

		// optJSONArray returns null when travelList is absent or is not an array, and the null
		// check leaves the list empty in that case.
		JSONArray travelArray = json.optJSONArray("travelList");
		if (travelArray != null && travelArray.length() > 0) {
			for (int i = 0; i < travelArray.length(); i++) {
				// optJSONObject gives null for an element that is not a JSON object, and that
				// value is passed to XCDetail as it is. Items are appended in index order, so the
				// list keeps the order of the JSON array.
				JSONObject jb = travelArray.optJSONObject(i);
				XCDetail xc = new XCDetail(jb);
				travelList.add(xc);
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public Long getMerchentid() {
		return merchentid;
	}

	public void setMerchentid(Long merchentid) {
		this.merchentid = merchentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public int getDeal() {
		return deal;
	}

	public void setDeal(int deal) {
		this.deal = deal;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public Long getCreatime() {
		return creatime;
	}

	public void setCreatime(Long creatime) {
		this.creatime = creatime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo1() {
		return info1;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getInfo2() {
		return info2;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public String getInfo3() {
		return info3;
	}

	public void setInfo3(String info3) {
		this.info3 = info3;
	}

	public String getInfo4() {
		return info4;
	}

	public void setInfo4(String info4) {
		this.info4 = info4;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getHotel() {
		return hotel;
	}

	public void setHotel(String hotel) {
		this.hotel = hotel;
	}

	public String getMeal() {
		return meal;
	}

	public void setMeal(String meal) {
		this.meal = meal;
	}

	public String getTrip() {
		return trip;
	}

	public void setTrip(String trip) {
		this.trip = trip;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public int getSellNum() {
		return sellNum;
	}

	public void setSellNum(int sellNum) {
		this.sellNum = sellNum;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public Double getGuideScore() {
		return guideScore;
	}

	public void setGuideScore(Double guideScore) {
		this.guideScore = guideScore;
	}

	public Double getHotelScore() {
		return hotelScore;
	}

	public void setHotelScore(Double hotelScore) {
		this.hotelScore = hotelScore;
	}

	public Double getTrafficScore() {
		return trafficScore;
	}

	public void setTrafficScore(Double trafficScore) {
		this.trafficScore = trafficScore;
	}

	public Double getTourScore() {
		return tourScore;
	}

	public void setTourScore(Double tourScore) {
		this.tourScore = tourScore;
	}

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public Double getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(Double avgScore) {
		this.avgScore = avgScore;
	}

	/**
	 * Returns the list object itself, so adding to or clearing the result changes this tour's
	 * itinerary directly.
	 */
	public List<XCDetail> getTravelList() {
		return travelList;
	}

	/**
	 * Replaces the whole list by reference; passing null makes getTravelList return null
	 * afterwards.
	 */
	public void setTravelList(List<XCDetail> travelList) {
		this.travelList = travelList;
	}

}
