package com.valleren.out.journey.model;

import org.json.JSONObject;

/**
 * A headline of the home page news list: a news item like those of the travel-info lists, read
 * with InfoNode's keys; the home page shows only its title.
 */
public class News extends InfoNode {

    private static final long serialVersionUID = 2694203547619032813L;

    public News(JSONObject object) {
        super(object);
    }
}
