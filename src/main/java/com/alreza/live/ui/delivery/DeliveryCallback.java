/*
 * Callbacks a delivery page uses to report that delivery started, was cancelled or succeeded.
 */
package com.alreza.live.ui.delivery;

import android.os.Bundle;

public interface DeliveryCallback {
    void onDeliveryStart(Bundle args);

    void onDeliveryCancelled();

    void onDeliverySuccess();
}
