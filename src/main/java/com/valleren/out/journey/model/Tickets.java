/*
 * One ticket, read once from a JSON object; the getters only return what the constructor stored,
 * and a missing id or date becomes 0 and a missing title the empty string.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A ticket of a scenic spot, sold between startDate and endDate (epoch ms).
 */
public class Tickets implements Serializable {

    private static final long serialVersionUID = 5290137735263917720L;
    private long id;
    private String title;
    private Double originalPrice;
    private long startDate;
    private long endDate;

    public Tickets(JSONObject object) {
        this.id = object.optLong("id");
        this.title = object.optString("title");
        // optDouble without a default gives NaN, boxed into a non-null Double, when the key is
        // missing or not a number.
        this.originalPrice = object.optDouble("originalPrice");
        this.startDate = object.optLong("startDate");
        this.endDate = object.optLong("endDate");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }
}
