/*
 * Shows the room fragment and its caught-record list against the test server, covering the tab
 * switch, row taps, an empty list, a failed request with retry, and an offline failure. Each
 * helper takes the content root returned by show and polls it through waitFor, because rows and
 * messages appear only after the room's records request completes.
 */
package com.alreza.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.ServerTest;
import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.ui.adapter.CaughtRecordAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RoomDetailTest extends ServerTest {

    private View show(Fragment fragment) {
        FragmentActivity host = launch(FragmentActivity.class, null);
        // commitNow attaches the fragment synchronously, so its view is already inside the
        // returned content root.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host.findViewById(android.R.id.content);
    }

    private void waitForRows(final View root, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
                return list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == count;
            }
        });
    }

    private void waitForMessage(final View root, final int textRes) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView message = (TextView) root.findViewById(R.id.loading_message);
                // The message must be visible and must match the resource string exactly, so a
                // stale hidden message does not count.
                return message.getVisibility() == View.VISIBLE
                        && message.getText().toString().equals(root.getContext().getString(textRes));
            }
        });
    }

    @Test
    public void roomShowsCaughtRecordsFirstAndTabsSwapTheContent() throws Exception {
        RoomFragment room = (RoomFragment) RoomFragment.newInstance(1);
        View root = show(room);
        View caughtTab = root.findViewById(R.id.tab_caught_record);
        View dollTab = root.findViewById(R.id.tab_doll_detail);
        assertTrue(caughtTab.isSelected());
        assertFalse(dollTab.isSelected());
        // The caught-record tab starts selected, and its fragment fills the content area.
        assertTrue(room.getChildFragmentManager().findFragmentById(R.id.content) instanceof CaughtRecordFragment);
        waitForRows(root, 3);
        assertTrue(server.requests().contains("GET /room/1/records"));

        dollTab.performClick();
        // The click commits a child fragment transaction that would otherwise run later. Executing
        // it now lets findFragmentById see the new fragment.
        room.getChildFragmentManager().executePendingTransactions();
        Fragment doll = room.getChildFragmentManager().findFragmentById(R.id.content);
        assertTrue(doll instanceof RoomFragment);
        // The doll-detail content is a second RoomFragment, not the room itself.
        assertNotSame(room, doll);
        assertTrue(dollTab.isSelected());
        assertFalse(caughtTab.isSelected());
        // Selected and unselected tabs must use different text colours.
        assertNotEquals(((TextView) caughtTab).getCurrentTextColor(), ((TextView) dollTab).getCurrentTextColor());

        dollTab.performClick();
        room.getChildFragmentManager().executePendingTransactions();
        // Clicking the tab that is already selected keeps the same fragment instance instead of
        // creating another.
        assertSame(doll, room.getChildFragmentManager().findFragmentById(R.id.content));
    }

    @Test
    public void recordRowTapReachesTheListener() throws Exception {
        CaughtRecordFragment fragment = CaughtRecordFragment.newInstance(1);
        final List<String> tapped = new ArrayList<>();
        fragment.setOnFunListener(new CaughtRecordAdapter.OnFunListener() {
            public void onRecordClick(CaughtRecord record) {
                tapped.add(record.getUserName());
            }
        });
        View root = show(fragment);
        waitForRows(root, 3);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
        // Measuring and laying out gives the list a size so it creates row views. Index 1 is the
        // second record, whose user name the test expects to be Mia.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        list.getChildAt(1).performClick();
        assertEquals("[Mia]", tapped.toString());
    }

    @Test
    public void roomWithoutRecordsShowsTheEmptyMessage() throws Exception {
        View root = show(CaughtRecordFragment.newInstance(2));
        // Room 2's records come back empty. The empty message shows, the list is hidden, and,
        // unlike a failure, there is no retry action.
        waitForMessage(root, R.string.label_caught_record_empty);
        assertEquals(View.GONE, root.findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.loading_action).getVisibility());
    }

    @Test
    public void failedRequestShowsRequestFailedAndRetryReloads() throws Exception {
        View root = show(CaughtRecordFragment.newInstance(7));
        waitForMessage(root, R.string.label_request_fail);
        JsonArray records = new JsonArray();
        JsonObject record = new JsonObject();
        record.addProperty("userName", "Zoe");
        records.add(record);
        // Room 7 fails at first. Once it is served a one-record list, the retry action reloads and
        // shows that single row.
        server.data().getAsJsonObject("rooms").add("7", records);
        root.findViewById(R.id.loading_action).performClick();
        waitForRows(root, 1);
    }

    @Test
    public void offlineFailureShowsNetworkError() throws Exception {
        ConnectivityManager network = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the test expects the network-error text
        // rather than the plain request-failed one.
        shadowOf(network).setActiveNetworkInfo(null);
        server.stop();
        waitForMessage(show(CaughtRecordFragment.newInstance(1)), R.string.label_network_error);
    }
}
