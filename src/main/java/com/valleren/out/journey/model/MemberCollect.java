package com.valleren.out.journey.model;

import org.json.JSONObject;

/**
 * One favourite of the member, from the collection type (1 route, 2 spot, 3 travel note) that
 * was asked for; every type has the same keys. id is the favourite's own id (used for paging),
 * itemId the favoured item's id.
 */
public class MemberCollect {

    private long id;
    private long itemId;
    private String title;
    private String img;
    private double price;
    private String origin;    // 出发地

    public MemberCollect(JSONObject object, int type) {
        this.id = object.optLong("id");
        this.itemId = object.optLong("itemId");
        this.title = object.optString("title");
        this.img = object.optString("img");
        this.price = object.optDouble("price", 0);
        this.origin = object.optString("origin");
    }

    public long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public double getPrice() {
        return price;
    }

    public String getOrigin() {
        return origin;
    }
}
