/*
 * Formats a string resource with arguments by passing straight through to ResUtils.
 */
package com.alreza.live.base.util;

public class StringUtils {

    public static String format(int strRes, Object... args) {
        return ResUtils.getString(strRes, args);
    }
}
