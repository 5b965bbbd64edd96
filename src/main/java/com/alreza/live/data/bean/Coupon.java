/*
 * One coupon's title and description, filled by Gson from a coupon page.
 */
package com.alreza.live.data.bean;

public class Coupon {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
