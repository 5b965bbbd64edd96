/*
 * Logs debug and info lines under one tag, formatting only when arguments are given.
 */
package com.alreza.live.base.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "DollLive";

    public static void d(String format, Object... args) {
        // With no arguments the text goes out as is, so a literal % cannot make String.format
        // throw.
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
