/*
 * Wraps a category id. Because it is Serializable, it can travel in an Intent or Bundle.
 */
package com.alreza.live.data.bean;

import java.io.Serializable;

/**
 * A kind of coupon; each has its own list.
 */
public class CouponCategory implements Serializable {

    private final int id;

    public CouponCategory(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
