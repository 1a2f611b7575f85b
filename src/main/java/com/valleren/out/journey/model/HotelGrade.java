/*
 * Holds one hotel review parsed from JSON: reviewer name and avatar, time, text, score and two
 * image strings. The constructor is the only parsing step; everything after it is plain getters
 * and setters.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

public class HotelGrade implements Serializable {

    private int commentID;                                      // 评论ID
    private String memberName;                                  // 用户名
    private String commentTime;                                // 评论时间
    private String memberLogo;                                 // 用户头像
    private String content;                                    // 评论描述
    private double countScore;                                 // 用户打分
    private String commentThumb;                 //评论中小图
    private String commentImg;                 //评论大图
    /**
     * Fixed so serialized reviews stay readable after compatible changes to the field list.
     */
    private static final long serialVersionUID = -1492250645947553189L;


    /**
     * Each key maps to the field of the same name. Missing strings become empty, commentID becomes
     * 0 and countScore becomes NaN, since optDouble gets no fallback.
     */
    public HotelGrade(JSONObject jsonObject) {
        this.commentID = jsonObject.optInt("commentID");
        this.memberName = jsonObject.optString("memberName");
        // The time is kept as the raw string from the JSON; nothing here parses it into a date.
        this.commentTime = jsonObject.optString("commentTime");
        this.memberLogo = jsonObject.optString("memberLogo");
        this.content = jsonObject.optString("content");
        this.countScore = jsonObject.optDouble("countScore");
        // The small and large image strings come from separate keys, commentThumb and commentImg.
        this.commentThumb = jsonObject.optString("commentThumb");
        this.commentImg = jsonObject.optString("commentImg");

    }

    public String getCommentThumb() {
        return commentThumb;
    }

    public void setCommentThumb(String commentThumb) {
        this.commentThumb = commentThumb;
    }

    public String getCommentImg() {
        return commentImg;
    }

    public void setCommentImg(String commentImg) {
        this.commentImg = commentImg;
    }

    public int getCommentID() {
        return commentID;
    }

    public void setCommentID(int commentID) {
        this.commentID = commentID;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getMemberLogo() {
        return memberLogo;
    }

    public void setMemberLogo(String memberLogo) {
        this.memberLogo = memberLogo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * NaN when countScore was absent from the JSON.
     */
    public double getCountScore() {
        return countScore;
    }

    public void setCountScore(double countScore) {
        this.countScore = countScore;
    }
}
