package com.valleren.out.journey.model;

import org.json.JSONObject;

/**
 * A review in the member's review lists and in a travel note's comment list. type is the list it
 * came from: 0 tour, 1 hotel, 2 ticket, 3 travel note (no rating). imgPath holds the review's
 * pictures as a comma list, or for travel-note comments the author's avatar URL.
 */
public class MemberComment {

    private long id;
    private String title;
    private String content;
    private long createtime;
    private double score;
    private String imgPath;
    private String name;
    private int type;

    public MemberComment(JSONObject object, int type) {
        this.type = type;
        this.id = object.optLong("id");
        this.title = object.optString("title");
        this.content = object.optString("content");
        this.createtime = object.optLong("createtime");
        this.score = object.optDouble("score", 0);
        this.imgPath = object.optString("imgPath");
        this.name = object.optString("name");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public double getScore() {
        return score;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
