/*
 * Holds an aggregate of scores and counts plus a list of Comment objects, all read from one JSON
 * object in the constructor. The constructor reads the scalar fields first and then passes the
 * "list" array to parseArray, which builds datas.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalComment implements Serializable{
    private static final long serialVersionUID = -4927746840735930880L;
    private float score;
    private float accommodationScore;
    private float sceneryScore;
    private float trafficScore;
    private float culturalScore;
    /**
     * Filled from the "goodNum" key, which does not match the field name.
     */
    private long  googNum ;
    private long  neutralNum ;
    private long  totalNum ;
    private ArrayList<Comment> datas;
    /**
     * Scores use optDouble with no default, so a missing key gives NaN, which stays Float.NaN
     * after the float cast. Missing counts give 0.
     */
    public TotalComment(JSONObject obj) {
        this.score = (float) obj.optDouble("score");
        this.accommodationScore = (float) obj.optDouble("accommodationScore");
        this.sceneryScore = (float) obj.optDouble("sceneryScore");
        this.trafficScore = (float) obj.optDouble("trafficScore");
        this.culturalScore = (float) obj.optDouble("culturalScore");
        this.googNum = obj.optLong("goodNum");
        this.neutralNum = obj.optLong("neutralNum");
        this.totalNum = obj.optLong("totalNum");
        parseArray(obj.optJSONArray("list"));
    }

    /**
     * A null array, from a missing or non-array "list", leaves datas null rather than empty, so
     * callers must check for null. If an element is not a JSON object, getJSONObject throws, the
     * exception is printed and the loop stops, so datas keeps only the comments before that
     * element. For example, with three elements where index 1 is a number, datas holds one
     * Comment.
     */
    private void parseArray(JSONArray array) {
        if(array != null)
        {
            int length = array.length();
            datas = new ArrayList<Comment>();
            try {
                for(int i = 0; i < length; ++i) {
                    Comment comment = new Comment(array.getJSONObject(    i));
                    datas.add(comment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public float getScore() {
        return score;
    }
    public void setScore(float score) {
        this.score = score;
    }
    public float getAccommodationScore() {
        return accommodationScore;
    }
    public void setAccommodationScore(float accommodationScore) {
        this.accommodationScore = accommodationScore;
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
    public long getGoogNum() {
        return googNum;
    }
    public void setGoogNum(long googNum) {
        this.googNum = googNum;
    }
    public long getNeutralNum() {
        return neutralNum;
    }
    public void setNeutralNum(long neutralNum) {
        this.neutralNum = neutralNum;
    }
    public long getTotalNum() {
        return totalNum;
    }
    public void setTotalNum(long totalNum) {
        this.totalNum = totalNum;
    }
    public ArrayList<Comment> getDatas() {
        return datas;
    }
    public void setDatas(ArrayList<Comment> datas) {
        this.datas = datas;
    }


}
