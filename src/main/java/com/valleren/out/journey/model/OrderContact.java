package com.valleren.out.journey.model;

import org.json.JSONObject;

/**
 * A traveller of a route order, or a guest of a hotel order.
 */
public class OrderContact {

    private String contactsName;
    private String phone;

    public OrderContact(JSONObject object) {
        this.contactsName = object.optString("contactsName");
        this.phone = object.optString("phone");
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getPhone() {
        return phone;
    }
}
