package com.valleren.out.journey.model;

/**
 * EventBus message with the review counts of the three review tabs (all, good, medium). index
 * tells the receivers apart: 101 hotel reviews, 102 route and spot reviews.
 */
public class EventMsg {

    private int all;
    private int good;
    private int secondary;
    private String tag;
    private int index;

    public EventMsg(int all, int good, int secondary) {
        this.all = all;
        this.good = good;
        this.secondary = secondary;
    }

    public int getAll() {
        return all;
    }

    public int getGood() {
        return good;
    }

    public int getSecondary() {
        return secondary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
