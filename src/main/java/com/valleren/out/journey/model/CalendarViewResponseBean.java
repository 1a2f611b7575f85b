/*
 * Plain holder for a year and month plus a day timestamp, content text and a date string.
 */
package com.valleren.out.journey.model;

public class CalendarViewResponseBean {

    public int year;

    public int month;
    public long dayTime;

    public String content;

    public String date;

    public CalendarViewResponseBean() {
    }

    public CalendarViewResponseBean(int year, int month) {
        this.year = year;
        this.month = month;
    }
}
