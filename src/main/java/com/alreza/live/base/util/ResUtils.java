/*
 * Reads colors, dimensions, strings and drawables from the Application's resources, so callers
 * need no Context.
 */
package com.alreza.live.base.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.alreza.live.DollLiveApplication;

public class ResUtils {

    private static Resources resources() {
        return DollLiveApplication.getInstance().getResources();
    }

    public static int getColor(int colorRes) {
        // The null theme means themed attributes in the resource are not resolved against any
        // activity theme.
        return resources().getColor(colorRes, null);
    }

    public static float getDimension(int dimenRes) {
        return resources().getDimension(dimenRes);
    }

    public static String getString(int strRes, Object... args) {
        // The args fill the format specifiers in the string resource; with no args the plain
        // string comes back.
        return resources().getString(strRes, args);
    }

    public static Drawable getDrawable(int drawableRes) {
        return resources().getDrawable(drawableRes, null);
    }
}
