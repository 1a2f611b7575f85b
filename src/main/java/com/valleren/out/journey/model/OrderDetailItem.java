package com.valleren.out.journey.model;

/**
 * One "label: content" line of the order detail page.
 */
public class OrderDetailItem {

    private String label;
    private String content;

    public OrderDetailItem(String label, String content) {
        this.label = label;
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }
}
