/*
 * Holds one information item parsed from JSON: id, title, subtitle, creation time, full and
 * thumbnail image, and category name, with a getter and setter for each.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoNode implements Serializable{

    /**
     * Fixed so serialized items stay readable after compatible changes.
     */
    private static final long serialVersionUID = 4758580481477007687L;
    private long id;
    private String title;
    private String subtitle;
    private String creatime;
    private String img;
    private String imgThum;
    private String cataName;

    /**
     * Missing keys give id 0 and empty strings; creatime stays the raw string from the JSON.
     */
    public InfoNode(JSONObject jsonObject)
    {
        this.id                         = jsonObject.optLong("id");
        this.title                      = jsonObject.optString("title");
        this.subtitle                   = jsonObject.optString("subtitle");
        this.creatime                   = jsonObject.optString("creatime");
        this.img                        = jsonObject.optString("img");
        // The key is the all-lowercase imgthum, while the field and its accessors use imgThum.
        this.imgThum                    = jsonObject.optString("imgthum");
        this.cataName                   = jsonObject.optString("cataName");
    }

    public String getImgThum() {
        return imgThum;
    }

    public void setImgThum(String imgThum) {
        this.imgThum = imgThum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCreatime() {
        return creatime;
    }

    public void setCreatime(String creatime) {
        this.creatime = creatime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }


}
