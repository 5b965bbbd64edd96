/*
 * Builds a RoomPanelLayout in a Robolectric activity and checks which views each panel state shows
 * and which listener calls clicks and touches produce. setUp installs a listener that appends a
 * short tag to calls for each callback. Touch callbacks also append the MotionEvent action number,
 * so a test can compare the whole sequence of calls as one string.
 */
package com.alreza.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomPanelLayoutTest {

    private RoomPanelLayout panel;
    /**
     * Ordered log of listener calls. Touch entries end in the action number, 0 for ACTION_DOWN and
     * 1 for ACTION_UP, as in left0 and left1.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new RoomPanelLayout(activity);
        activity.setContentView(panel);
        panel.setPanelActionListener(new RoomPanelLayout.PanelActionListener() {
            public void onShowMsgBoxClick() { calls.add("msg"); }
            public void onRechargeClick() { calls.add("recharge"); }
            public void onSubscribeClick() { calls.add("subscribe"); }
            public void onUnsubscribeClick() { calls.add("unsubscribe"); }
            public void onStartClick() { calls.add("start"); }
            public void onLeftTouch(MotionEvent ev) { calls.add("left" + ev.getAction()); }
            public void onRightTouch(MotionEvent ev) { calls.add("right" + ev.getAction()); }
            public void onUpTouch(MotionEvent ev) { calls.add("up" + ev.getAction()); }
            public void onDownTouch(MotionEvent ev) { calls.add("down" + ev.getAction()); }
            public void onCatchTouch(MotionEvent ev) { calls.add("catch" + ev.getAction()); }
        });
    }

    private int visibility(int id) {
        return panel.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private void assertColoured(int id) {
        // The background must be a ColorDrawable with alpha 0xFF, that is, fully opaque; any other
        // drawable type fails with a ClassCastException.
        assertEquals(0xFF, ((ColorDrawable) panel.findViewById(id).getBackground()).getAlpha());
    }

    @Test
    public void panelStatesShowTheirViews() {
        // In the initial state the start button is shown, while the subscribe button and the game
        // panel are hidden.
        assertColoured(R.id.btn_game_start);
        assertColoured(R.id.btn_game_subscribe);
        assertEquals(View.VISIBLE, visibility(R.id.btn_game_start));
        assertEquals(View.GONE, visibility(R.id.btn_game_subscribe));
        assertEquals(View.GONE, visibility(R.id.game_panel));

        panel.setPanelState(RoomPanelLayout.STATE_SUBSCRIBE);
        assertEquals(View.GONE, visibility(R.id.btn_game_start));
        assertEquals(View.VISIBLE, visibility(R.id.btn_game_subscribe));
        // In the subscribe state the label offers to queue up, and the queue length stays hidden
        // until the queued state.
        assertEquals("Queue up", text(R.id.label_game_subscribe));
        assertEquals(View.GONE, visibility(R.id.label_game_queue_length));

        panel.setPanelState(RoomPanelLayout.STATE_QUEUED);
        panel.setLeftCount(3);
        assertEquals("Leave queue", text(R.id.label_game_subscribe));
        assertEquals(View.VISIBLE, visibility(R.id.label_game_queue_length));
        // setLeftCount(3) is rendered as the number of players ahead.
        assertEquals("3 ahead of you", text(R.id.label_game_queue_length));

        panel.setPanelState(RoomPanelLayout.STATE_GAMING);
        assertEquals(View.GONE, visibility(R.id.room_panel));
        assertEquals(View.VISIBLE, visibility(R.id.game_panel));

        panel.setBalance("42");
        assertEquals("42", text(R.id.balance));
    }

    @Test
    public void subscribeButtonDependsOnState() {
        View subscribe = panel.findViewById(R.id.btn_game_subscribe);
        subscribe.performClick();
        panel.setPanelState(RoomPanelLayout.STATE_SUBSCRIBE);
        subscribe.performClick();
        panel.setPanelState(RoomPanelLayout.STATE_QUEUED);
        subscribe.performClick();
        panel.setPanelState(RoomPanelLayout.STATE_GAMING);
        subscribe.performClick();
        // Of the four clicks, only those in the subscribe and queued states reach the listener,
        // calling subscribe and then unsubscribe. The initial and gaming states add nothing.
        assertEquals("[subscribe, unsubscribe]", calls.toString());
    }

    @Test
    public void clicksAndTouchesReachTheListener() {
        panel.findViewById(R.id.btn_recharge).performClick();
        panel.findViewById(R.id.btn_show_msg_box).performClick();
        panel.findViewById(R.id.btn_game_start).performClick();
        panel.setPanelState(RoomPanelLayout.STATE_GAMING);
        // Running the main looper completes the layout pass after the switch to the gaming state,
        // so the buttons have real sizes and positions.
        ShadowLooper.idleMainLooper();
        int window = panel.getRootView().getWidth();
        int[] buttons = {R.id.btn_game_left, R.id.btn_game_up, R.id.btn_game_right,
                R.id.btn_game_down, R.id.btn_game_catch};
        for (int id : buttons) {
            View button = panel.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // Each game button must have a positive width and lie horizontally within the window.
            assertTrue(button.getWidth() > 0 && at[0] >= 0 && at[0] + button.getWidth() <= window);
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state. A down
            // at (1,1) and an up 10 ms later form one tap inside the button.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // The touch entries follow the order of the buttons array, not the on-screen arrangement.
        assertEquals("[recharge, msg, start, left0, left1, up0, up1, right0, right1, down0, down1,"
                + " catch0, catch1]", calls.toString());
    }
}
