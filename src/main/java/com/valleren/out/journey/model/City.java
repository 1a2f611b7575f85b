package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A city (or a country) in the pickers. type follows CityCode: 0 hot, 1 route hot list, 2 list,
 * 3 located, and 100 for a country. firstName holds the upper-case pinyin initials ("BJ") or a
 * group label ("定位", "热门", "港澳台"); shortName holds "PINYIN 汉 PINYIN 字" tokens.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 6215937421738411283L;
    private int type;
    private String firstName;
    private int id;
    private String cityName;
    private String shortName;
    private boolean change;    // 是否选中
    private double longitude;
    private double latitude;

    public City(int type, String firstName, int id, String cityName) {
        this.type = type;
        this.firstName = firstName;
        this.id = id;
        this.cityName = cityName;
    }

    public City(JSONObject object, int type) {
        this.type = type;
        this.id = object.optInt("id");
        this.cityName = object.optString("cityName");
        this.firstName = object.optString("firstName");
        this.shortName = object.optString("shortName");
    }

    /**
     * First character of firstName, the letter the list is sectioned and sorted by.
     */
    public char getTopChar() {
        return firstName == null || firstName.length() == 0 ? '#' : firstName.charAt(0);
    }

    public int getType() {
        return type;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
