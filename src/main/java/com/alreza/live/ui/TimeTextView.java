/*
 * TextView that shows a time as two-digit minutes and seconds separated by an apostrophe.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeTextView extends TextView {

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinutesAndSeconds(int minutes, int seconds) {
        setText(String.format("%02d'%02d", minutes, seconds));
    }

    /**
     * For example, 125 seconds becomes 2 and 5 and shows as 02'05. Minutes above 99 simply widen,
     * so 6000 seconds shows 100'00.
     */
    public void setTime(int seconds) {
        setMinutesAndSeconds(seconds / 60, seconds % 60);
    }
}
