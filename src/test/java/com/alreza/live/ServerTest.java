/*
 * Base for Robolectric tests that drive the app against a local GameServer. Before each test it
 * starts the server on the port taken from AppConstants.getServerUrl, logs out, grants the app's
 * permissions and resets WXAPIFactory.userRefuses. After each test, every activity started through
 * launch is paused, stopped and destroyed, the app's socket is closed and the server is stopped.
 * waitFor lets tests poll for results that arrive asynchronously.
 */
package com.alreza.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alreza.live.manager.SocketManager;
import com.alreza.live.manager.UserManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

/**
 * Runs the game-server stand-in on the port the app's setting names, and closes what a test
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected GameServer server;
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        server.start(URI.create(AppConstants.getServerUrl()).getPort());
        UserManager.getInstance().logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSIONS);
        // Reset because tests set it to make WeChat refuse auth, and as static state it would
        // otherwise carry into the next test.
        WXAPIFactory.userRefuses = false;
    }

    @After
    public void stopServer() throws Exception {
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        SocketManager.getInstance().disconnect();
        server.stop();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume; keeping the controller lets
        // stopServer destroy it later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Runs the main looper, 10 ms of its clock a step, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of the 500 steps gives 10 ms of looper time plus a real 10 ms sleep, so failure
        // comes after at least about 5 s.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
