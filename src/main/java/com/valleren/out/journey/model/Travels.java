package com.valleren.out.journey.model;

import org.json.JSONObject;

/**
 * A travel note in the note lists. MemberJourney already reads the note's own keys (id, title,
 * contentBytes, creatime, images, the counts, recommend); this adds the cover thumbnail, the
 * author and the place.
 */
public class Travels extends MemberJourney {

    private static final long serialVersionUID = -2931873925386128415L;
    private String imagesThum;              // 封面缩略图
    private String photo;                   // 作者头像
    private String name;                    // 作者
    private String positionDescription;     // 位置

    public Travels(JSONObject object) {
        super(object);
        this.imagesThum = object.optString("imagesThum");
        this.photo = object.optString("photo");
        this.name = object.optString("name");
        this.positionDescription = object.optString("positionDescription");
    }

    public String getImagesThum() {
        return imagesThum;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getPositionDescription() {
        return positionDescription;
    }
}
