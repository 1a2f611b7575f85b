package com.valleren.out.journey.model;

/**
 * A shortcut cell of the home page grids: its label and the drawable shown above it.
 */
public class HomeGridTour {

    private String name;
    private int id;    // 图标资源id

    public HomeGridTour(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
