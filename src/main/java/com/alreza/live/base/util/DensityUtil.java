/*
 * Converts dp and sp to pixels using the application's current display metrics.
 */
package com.alreza.live.base.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alreza.live.DollLiveApplication;

public class DensityUtil {

    private static DisplayMetrics metrics() {
        return DollLiveApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static float dp2pxExact(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating, which rounds: 3dp at density 1.5 is 4.5, giving 5. Negative
        // inputs round toward zero instead.
        return (int) (dp2pxExact(dp) + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }
}
