/*
 * Tests the game connection as MainActivity sees it: the activity opens one game socket, and when
 * the server closes it the app starts ReconnectDialogActivity with a reconnect prompt. The tests
 * then check three cases: the prompt's negative button reconnects, its positive button leaves
 * without reconnecting, and a new MainActivity that restores the connection closes the prompt.
 */
package com.alreza.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class GameConnectionTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void waitForGameSockets(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls for an exact count, so a duplicate second socket would also keep it
                // waiting.
                return server.gameSocketCount() == count;
            }
        });
    }

    /** The main screen connects; the server then drops the connection and the prompt opens. */
    private ReconnectDialogActivity dropConnection() throws Exception {
        launch(MainActivity.class, null);
        waitForGameSockets(1);
        server.closeGameSockets();
        final Intent[] prompt = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the intent is kept in a
                // one-slot array that the anonymous class can write to.
                prompt[0] = shadowOf(app).getNextStartedActivity();
                return prompt[0] != null;
            }
        });
        assertEquals(ReconnectDialogActivity.class.getName(), prompt[0].getComponent().getClassName());
        // Robolectric only records the start, so the prompt activity is launched by hand with the
        // recorded intent.
        ReconnectDialogActivity activity = launch(ReconnectDialogActivity.class, prompt[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_title_reconnect),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return activity;
    }

    @Test
    public void mainScreenConnectsToTheGame() throws Exception {
        launch(MainActivity.class, null);
        waitForGameSockets(1);
    }

    @Test
    public void cancelOnThePromptReconnects() throws Exception {
        ReconnectDialogActivity activity = dropConnection();
        // The activity is expected to finish at once, and the socket to reopen after that.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_negative).performClick();
        assertTrue(activity.isFinishing());
        waitForGameSockets(1);
    }

    @Test
    public void confirmOnThePromptLeavesTheGame() throws Exception {
        ReconnectDialogActivity activity = dropConnection();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(activity.isFinishing());
        // A fixed real wait plus one second of looper time gives any reconnect attempt time to
        // happen, so a count of 0 shows that none was made.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, server.gameSocketCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void restoredConnectionClosesThePrompt() throws Exception {
        final ReconnectDialogActivity activity = dropConnection();
        // A second MainActivity reconnecting is what closes the prompt; waitFor covers the time
        // the socket takes.
        launch(MainActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        waitForGameSockets(1);
    }
}
