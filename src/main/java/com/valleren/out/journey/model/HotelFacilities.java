package com.valleren.out.journey.model;

/**
 * One facility of a hotel ("WiFi", "停车场"...), a piece of its comma-separated service text.
 */
public class HotelFacilities {

    private String name;

    public HotelFacilities(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
