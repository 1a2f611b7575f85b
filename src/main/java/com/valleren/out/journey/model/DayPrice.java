package com.valleren.out.journey.model;

/**
 * The price of one day on the calendar; day is yyyy-MM-dd.
 */
public class DayPrice {

    private String day;
    private double price;

    public DayPrice(String day, double price) {
        this.day = day;
        this.price = price;
    }

    public String getDay() {
        return day;
    }

    public double getPrice() {
        return price;
    }
}
