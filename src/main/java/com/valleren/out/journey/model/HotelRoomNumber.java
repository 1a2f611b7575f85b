package com.valleren.out.journey.model;

/**
 * A room count offered in the room dialog. enabled true means the count is beyond the stock and
 * can't be chosen; change marks the chosen count.
 */
public class HotelRoomNumber {

    private int number;
    private boolean enabled;
    private boolean change;

    public HotelRoomNumber(int number, boolean enabled, boolean change) {
        this.number = number;
        this.enabled = enabled;
        this.change = change;
    }

    public int getNumber() {
        return number;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }
}
