/*
 * Builds a member comment from a JSON object by copying each known key into a private field, and
 * exposes every field through getters and setters. Some fields, such as totleComment, usefull and
 * usefullCount, are not read from the JSON and keep their defaults until a setter runs. It
 * implements Serializable, so its fields have to stay serializable types.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Comment implements Serializable {
    /**
     * Keeping this constant lets comments serialized earlier still deserialize after compatible
     * field changes.
     */
    private static final long serialVersionUID = -4927746840735930880L;
    private long id;
    private long attractionsId;
    private String attractionsName;
    private long createTime;
    private int status;
    private float sceneryScore;
    private float trafficScore;
    private float culturalScore;
    private float accommodationScore;
    private int merchantId;
    private String commentImgs;
    private String commentImgThum;
    private String content;
    private long memberId;
    private String memberName;
    /**
     * Not read by the constructor, so it stays null until setTotleComment is called.
     */
    private String totleComment;
    private double score;
    private boolean usefull;
    private int usefullCount;

    private String memberLogo;

    /**
     * Missing keys fall back without throwing: optLong and optInt give 0 and optString gives an
     * empty string.
     */
    public Comment(JSONObject data) {
        id = data.optLong("id");
        attractionsId = data.optLong("attractionsId");
        attractionsName = data.optString("attractionsName");
        createTime = data.optLong("createTime");
        status = data.optInt("status");

        // These four scores are read as doubles and narrowed to float, so a value of 4.5 stays 4.5.
        sceneryScore = (float) data.optDouble("sceneryScore", 0);
        trafficScore = (float) data.optDouble("trafficScore", 0);
        culturalScore = (float) data.optDouble("culturalScore", 0);

        accommodationScore = (float) data.optDouble("accommodationScore", 0);

        merchantId = data.optInt("merchantId");
        commentImgs = data.optString("commentImgs");
        commentImgThum = data.optString("commentImgThum");
        content = data.optString("content");
        memberId = data.optLong("memberId");
        memberName = data.optString("memberName");
        // Unlike the four sub-scores, no fallback is passed here, so a missing score becomes NaN
        // rather than 0.
        score = data.optDouble("score");
        // The JSON key read here is memberPhoto, not memberLogo.
        memberLogo = data.optString("memberPhoto");
    }

    public float getAccommodationScore() {
        return accommodationScore;
    }

    /**
     * Takes an int, so only whole values can be set this way; 4 is widened to 4.0f, while the
     * constructor can still store 4.5.
     */
    public void setAccommodationScore(int accommodationScore) {
        this.accommodationScore = accommodationScore;
    }

    public String getCommentImgThum() {
        return commentImgThum;
    }

    public void setCommentImgThum(String commentImgThum) {
        this.commentImgThum = commentImgThum;
    }

    public String getMemberLogo() {
        return memberLogo;
    }

    public void setMemberLogo(String memberLogo) {
        this.memberLogo = memberLogo;
    }

    /**
     * Two overloads share this name; a float argument picks the float version, which widens it
     * into the double field, so 3.5f becomes 3.5.
     */
    public void setScore(double score) {
        this.score = score;
    }

    public double getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getTotleComment() {
        return totleComment;
    }

    public void setTotleComment(String totleComment) {
        this.totleComment = totleComment;
    }

    /**
     * Set only through the setter; the constructor leaves it false.
     */
    public boolean isUsefull() {
        return usefull;
    }

    public void setUsefull(boolean usefull) {
        this.usefull = usefull;
    }

    public int getUsefullCount() {
        return usefullCount;
    }

    public void setUsefullCount(int usefullCount) {
        this.usefullCount = usefullCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAttractionsId() {
        return attractionsId;
    }

    public void setAttractionsId(long attractionsId) {
        this.attractionsId = attractionsId;
    }

    public String getAttractionsName() {
        return attractionsName;
    }

    public void setAttractionsName(String attractionsName) {
        this.attractionsName = attractionsName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getSceneryScore() {
        return sceneryScore;
    }

    public void setSceneryScore(float sceneryScore) {
        this.sceneryScore = sceneryScore;
    }

    public float getTrafficScore() {
        return trafficScore;
    }

    public void setTrafficScore(float trafficScore) {
        this.trafficScore = trafficScore;
    }

    public float getCulturalScore() {
        return culturalScore;
    }

    public void setCulturalScore(float culturalScore) {
        this.culturalScore = culturalScore;
    }


    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getCommentImgs() {
        return commentImgs;
    }

    public void setCommentImgs(String commentImgs) {
        this.commentImgs = commentImgs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
