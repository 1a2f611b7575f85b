/*
 * Holds one journey record read from a JSON object, with a getter and setter for each field and a
 * toString that lists the field values. The JSON constructor is the only place that reads input.
 * It takes each field from the key with the same name, so renaming a field without changing its
 * key string leaves the accessors working but stops that value from being parsed. Instances are
 * Serializable with a fixed serialVersionUID, so the class version check keeps passing across
 * recompiles as long as that number is kept.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MemberJourney implements Serializable {
    /**
     * Set explicitly so that deserializing an older stream does not fail on a computed UID
     * mismatch after unrelated edits to the class; change it only when old serialized forms must
     * be rejected.
     */
    private static final long serialVersionUID = 8304864496125452172L;
    /**
     * Read with optLong, so an id sent as a JSON string such as "42" still parses to 42, and a
     * missing id becomes 0.
     */
    private long id;
    private long memberid;
    private String title;
    private String subtitle;
    private int days;
    private String consumption;
    private String destination;
    /**
     * Both times are taken as raw longs with no unit conversion, and an absent key gives 0.
     */
    private long creatime;
    private long starttime;
    private int iscollect;
    private String images;
    /**
     * The three counters are read with optInt, so a missing key and a real count of zero both end
     * up as 0 and cannot be told apart.
     */
    private int browsingnumber;
    private int commentnumber;
    private int praisenumber;
    private int recommend;
    private int status;
    private long commentid;

    private String textcontent;
    /**
     * Read with optString like the other text fields, so a missing key gives an empty string
     * rather than null.
     */
    private String contentBytes;

    /**
     * Requires a non-null object. The opt calls return a default instead of throwing, so absent
     * keys leave numbers at 0 and strings at "" rather than null. Numeric strings are coerced, so
     * {"days":"5"} gives days 5, and optInt truncates a fraction, so 2.9 gives 2. The object is
     * only read and is not kept.
     */
    public MemberJourney(JSONObject object) {
        this.id         = object.optLong("id");
        this.memberid = object.optLong("memberid");
        this.title      = object.optString("title"  );
        this.subtitle   = object.optString("subtitle");
        this.days   = object.optInt("days");
        this.consumption    = object.optString("consumption");
        this.destination   = object.optString("destination");
        this.creatime   = object.optLong("creatime");
        this.starttime   = object.optLong("starttime");
        this.iscollect   = object.optInt("iscollect");
        this.images   = object.optString("images");
        this.browsingnumber   = object.optInt("browsingnumber");
        this.commentnumber   = object.optInt("commentnumber");
        this.praisenumber   = object.optInt("praisenumber");
        this.recommend = object.optInt("recommend");
        this.status = object.optInt("status");
        this.commentid = object.optLong("commentid");
        this.textcontent = object.optString("textcontent");
        this.contentBytes = object.optString("contentBytes");
    }

    public long getId            () {
        return id;
    }
    public void setId            (long id) {
        this.id = id;
    }
    public String getTitle       () {
        return title;
    }
    public void setTitle         (String title) {
        this.title = title;
    }
    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getSubtitle    () {
        return subtitle;
    }
    public void setSubtitle      (String subtitle) {
        this.subtitle = subtitle;
    }
    public int getDays           () {
        return days;
    }
    public void setDays          (int days) {
        this.days = days;
    }
    public String getConsumption () {
        return consumption;
    }
    public void setConsumption   (String consumption) {
        this.consumption = consumption;
    }
    public String getDestination () {
        return destination;
    }
    public void setDestination   (String destination) {
        this.destination = destination;
    }
    public long getCreatime      () {
        return creatime;
    }
    public void setCreatime      (long creatime) {
        this.creatime = creatime;
    }
    public long getStarttime     () {
        return starttime;
    }
    public void setStarttime     (long starttime) {
        this.starttime = starttime;
    }
    public int getIscollect      () {
        return iscollect;
    }
    public void setIscollect     (int iscollect) {
        this.iscollect = iscollect;
    }
    public String getImages      () {
        return images;
    }
    public void setImages        (String images) {
        this.images = images;
    }
    public int getBrowsingnumber () {
        return browsingnumber;
    }
    public void setBrowsingnumber(int browsingnumber) {
        this.browsingnumber = browsingnumber;
    }
    public int getCommentnumber  () {
        return commentnumber;
    }
    public void setCommentnumber (int commentnumber) {
        this.commentnumber = commentnumber;
    }
    public int getPraisenumber   () {
        return praisenumber;
    }
    public void setPraisenumber  (int praisenumber) {
        this.praisenumber = praisenumber;
    }
    public int getRecommend      () {
        return recommend;
    }
    public void setRecommend     (int recommend) {
        this.recommend = recommend;
    }
    public int getStatus         () {
        return status;
    }
    public void setStatus        (int status) {
        this.status = status;
    }
    public long getCommentid     () {
        return commentid;
    }
    public void setCommentid     (long commentid) {
        this.commentid = commentid;
    }

    public String getTextcontent () {
        return textcontent;
    }

    public void setTextcontent   (String textcontent) {
        this.textcontent = textcontent;
    }
    public String getContentBytes() {
        return contentBytes;
    }

    public void setContentBytes  (String contentBytes) {
        this.contentBytes = contentBytes;
    }

    /**
     * Prints every field except id and quotes the strings. Strings parsed from missing keys show
     * as '' rather than null, unless a setter has stored null.
     */
    @Override
    public String toString() {
        return "MemberJourney{" +
                "memberid=" + memberid +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", days=" + days +
                ", consumption='" + consumption + '\'' +
                ", destination='" + destination + '\'' +
                ", creatime=" + creatime +
                ", starttime=" + starttime +
                ", iscollect=" + iscollect +
                ", images='" + images + '\'' +
                ", browsingnumber=" + browsingnumber +
                ", commentnumber=" + commentnumber +
                ", praisenumber=" + praisenumber +
                ", recommend=" + recommend +
                ", status=" + status +
                ", commentid=" + commentid +
                ", textcontent='" + textcontent + '\'' +
                ", contentBytes='" + contentBytes + '\'' +
                '}';
    }
}
