/*
 * Holds a contact id and name, either parsed from JSON or built from a name alone, plus two
 * boolean flags that only the setters change.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

public class HotelCheckUserInfo implements Serializable {
    private static final long serialVersionUID = 7675222468310520475L;
    private int id;
    private String contactsName;
    private boolean isChange;
    private boolean isOldChange;

    /**
     * Reads the all-lowercase key contactsname; a missing key gives an empty name, and a missing
     * id gives 0.
     */
    public HotelCheckUserInfo(JSONObject jsonObject) {
        this.id                 = jsonObject.optInt("id");
        this.contactsName       = jsonObject.optString("contactsname");
    }

    /**
     * id stays 0 and both flags stay false.
     */
    public HotelCheckUserInfo(String name) {
        this.contactsName = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isOldChange() {
        return isOldChange;
    }

    public void setOldChange(boolean isOldChange) {
        this.isOldChange = isOldChange;
    }
}
