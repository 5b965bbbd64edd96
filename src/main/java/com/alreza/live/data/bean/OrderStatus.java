/*
 * Integer codes 0 to 3 for the status of an order.
 */
package com.alreza.live.data.bean;

/**
 * Order status values.
 */
public interface OrderStatus {

    int STATUS_AWARDED = 0;
    int STATUS_WAIT_SHIP = 1;
    int STATUS_WAIT_RECEIPT = 2;
    int STATUS_DEAL = 3;
}
