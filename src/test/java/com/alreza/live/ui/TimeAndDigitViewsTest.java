/*
 * Checks TimeTextView's minute-and-second text, and CountdownDigitView's image, its hiding after a
 * delay and its reappearing after being detached and reattached.
 */
package com.alreza.live.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alreza.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeAndDigitViewsTest {

    @Test
    public void timeTextShowsMinutesAndSeconds() {
        TimeTextView view = new TimeTextView(Robolectric.buildActivity(Activity.class).get());
        view.setTime(125);
        // 125 seconds is 2 minutes and 5 seconds, each padded to two digits.
        assertEquals("02'05", view.getText().toString());
    }

    @Test
    public void countdownDigitShowsItsImageThenHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownDigitView view = new CountdownDigitView(activity);
        activity.setContentView(view);
        ImageView digit = (ImageView) view.getChildAt(0);

        view.setValue(7);
        assertEquals(R.drawable.doll_live_7, shadowOf(digit.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, digit.getVisibility());

        // Advances the main looper's clock by 1.5 s, after which the digit must be hidden.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, digit.getVisibility());

        // Replacing and then restoring the content view detaches and reattaches the view, and
        // setting a value afterwards must still show the digit.
        activity.setContentView(new View(activity));
        activity.setContentView(view);
        view.setValue(3);
        assertEquals(View.VISIBLE, digit.getVisibility());
    }
}
