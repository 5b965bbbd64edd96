/*
 * Shows a string resource as a short toast in the given context.
 */
package com.alreza.live.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, int strRes) {
        Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
    }
}
