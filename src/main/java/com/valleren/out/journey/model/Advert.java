package com.valleren.out.journey.model;

import org.json.JSONObject;

/**
 * A banner picture: from the home page's adList, or built from a plain picture path.
 */
public class Advert {

    private String img;

    public Advert(JSONObject object) {
        this.img = object.optString("img");
    }

    public Advert(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
