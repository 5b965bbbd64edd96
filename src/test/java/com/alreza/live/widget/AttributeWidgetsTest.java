/*
 * Builds the custom widgets from Robolectric attribute sets and checks what those attributes do to
 * measuring, clipping, counting down, caret placement and scrolling. Each test either measures and
 * lays the view out by hand, or sets it as content and idles the main looper, before reading
 * sizes. The attributes only show their effect through those passes.
 */
package com.alreza.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alreza.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AttributeWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int exactly(int size) {
        // Measure spec that forces exactly this size.
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void maxHeightLayoutCapsItsHeight() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxHeightRatio, "0.5")
                .addAttribute(R.attr.maxHeight, "100px").build();
        MaxHeightLinearLayout layout = new MaxHeightLinearLayout(activity, attrs);
        layout.measure(exactly(200), exactly(5000));
        // With both a ratio and a pixel cap set, an exact 5000 px request is cut down to the 100
        // px cap.
        assertEquals(100, layout.getMeasuredHeight());

        AttributeSet ratioOnly = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxHeightRatio, "0.5").build();
        layout = new MaxHeightLinearLayout(activity, ratioOnly);
        layout.measure(exactly(200), exactly(50000));
        // With only a 0.5 ratio, the cap is half the system display height, even under an exact
        // 50000 px request.
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels / 2,
                layout.getMeasuredHeight());

        // A 100000 px child under an UNSPECIFIED height still measures at half the display height,
        // so the cap also holds when the parent sets no limit.
        layout.addView(new View(activity), new LinearLayout.LayoutParams(10, 100000));
        layout.measure(exactly(200), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels / 2,
                layout.getMeasuredHeight());
    }

    /** Draws the layout and tells whether its clip leaves out the top-left corner. */
    private static boolean clipsCorner(ViewGroup layout) {
        // The region starts as the whole 100 by 100 view. If draw never calls clipPath, the corner
        // stays inside and the result is false.
        layout.measure(exactly(100), exactly(100));
        layout.layout(0, 0, 100, 100);
        final Region clip = new Region(0, 0, 100, 100);
        layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                // Records the latest clip path as a region bounded to the view; only the
                // clipPath(Path) overload is captured.
                clip.setPath(path, new Region(0, 0, 100, 100));
                return super.clipPath(path);
            }
        });
        // The centre must stay inside any clip.
        assertTrue(clip.contains(50, 50));
        return !clip.contains(0, 0);
    }

    @Test
    public void roundLayoutsClipToTheirRadius() {
        AttributeSet round = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundRadius, "40px").build();
        // A 40 px radius leaves point (0,0) outside the rounded corner for both layout types.
        // Without a radius nothing is clipped, and setRoundLayoutRadius works like the attribute.
        assertTrue(clipsCorner(new RoundFrameLayout(activity, round)));
        assertTrue(clipsCorner(new RoundLinearLayout(activity, round)));
        assertFalse(clipsCorner(new RoundFrameLayout(activity)));
        RoundFrameLayout frame = new RoundFrameLayout(activity);
        frame.setRoundLayoutRadius(40);
        assertTrue(clipsCorner(frame));
    }

    @Test
    public void countDownCircleIsSquareAndReportsItsEnd() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ringProgressColor, "#ff0000ff")
                .addAttribute(R.attr.ringStrokeWidth, "4px").build();
        CountDownTimerCircleView view = new CountDownTimerCircleView(activity, attrs);
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 200));
        view.measure(exactly(300), exactly(200));
        // A 300 by 200 exact request measures as 200 by 200, the shorter side on both axes.
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
        view.layout(0, 0, 200, 200);
        // Drawing once runs onDraw with the ring colour and stroke width set; nothing is asserted
        // about the result.
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        final int[] finished = {0};
        view.setCountTime(1000);
        view.setOnCountDownCallback(new CountDownTimerCircleView.CountDownCallback() {
            public void onFinish() { finished[0]++; }
        });
        view.startCountDown();
        assertEquals(0, finished[0]);
        // The callback does not fire on start. After 1100 ms of looper time, past the 1000 ms
        // count, it has fired exactly once.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, finished[0]);
    }

    @Test
    public void clockTextWidthCountsFramesAndSpacing() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.framePaddingLeft, "0px")
                .addAttribute(R.attr.framePaddingRight, "0px")
                .addAttribute(R.attr.frameSpacing, "3px")
                .addAttribute(R.attr.minFrameWidth, "19px")
                .addAttribute(R.attr.minFrameHeight, "25px").build();
        ClockTextView view = new ClockTextView(activity, attrs);
        view.setTextSize(1);
        view.setText("1234");
        view.measure(0, 0);
        // Four characters give four frames at the 19 px minimum with three 3 px gaps: 4 x 19 + 3 x
        // 3 = 85 = (3 + 19) x 4 - 3. Text size 1 keeps the glyphs smaller than the minimum frame,
        // so the minimum decides.
        assertEquals((3 + 19) * 4 - 3, view.getMeasuredWidth());
        assertEquals(25, view.getMeasuredHeight());

        ClockTextView plain = new ClockTextView(activity);
        plain.setText("12");
        plain.measure(0, 0);
        plain.layout(0, 0, plain.getMeasuredWidth(), plain.getMeasuredHeight());
        // With default attributes, the view only has to measure and draw without throwing.
        plain.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void lastInputEditTextKeepsTheCaretAtTheEnd() {
        LastInputEditText edit = new LastInputEditText(activity);
        edit.setText("hello");
        edit.setSelection(2);
        // A single caret is moved to the end of the text, here 5, while a range selection is kept
        // as set.
        assertEquals(5, edit.getSelectionStart());
        edit.setSelection(1, 3);
        assertEquals(1, edit.getSelectionStart());
        assertEquals(3, edit.getSelectionEnd());
    }

    @Test
    public void unTouchableScrollViewScrollsButLeavesTheTouch() {
        UnTouchableScrollView scroll = new UnTouchableScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 2000));
        scroll.addView(content);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(100, 300));
        // Idling lets the layout pass run, so the 2000 px content and the 300 px viewport are
        // measured before any touch.
        ShadowLooper.idleMainLooper();
        long time = 0;
        // Down and up return false, so the touch stays unconsumed. Even so, the moves from y 240
        // to 50 in 10 px steps must scroll the content.
        assertFalse(scroll.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 250, 0)));
        for (int y = 240; y >= 50; y -= 10) {
            time += 10;
            scroll.onTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        assertFalse(scroll.onTouchEvent(MotionEvent.obtain(0, time + 10, MotionEvent.ACTION_UP, 50, 50, 0)));
        assertTrue(scroll.getScrollY() > 0);
    }
}
