/*
 * Drives LoginActivity through its start-up path against the server. This covers the GET
 * /app/update check with its optional or forced update dialog, refreshing a stored user through
 * GET /user/info or falling back to POST /login/token, and WeChat login through WXEntryActivity
 * and POST /login/wechat. Results are observed asynchronously through the server's request log,
 * dialogs, toasts, started activities and the user stored in UserManager.
 */
package com.alreza.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.ServerTest;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.SocketManager;
import com.alreza.live.manager.UserManager;
import com.alreza.live.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LoginActivityTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void waitForLoginButton(final LoginActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The WeChat button becoming visible marks that the start-up checks are done and
                // the login step has been reached.
                return activity.findViewById(R.id.btn_weixin_login).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Dialog waitForDialog(final String content) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Matches on the content text, because several dialogs open in turn and only the
                // wanted one should end the wait.
                return dialog != null && dialog.isShowing() && content.equals(text(dialog, R.id.dialog_content));
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private Intent waitForStart(final Class<?> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                // Intents for other activities are consumed and dropped, since
                // getNextStartedActivity removes each one it returns.
                if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    private void waitForToast(final int textRes) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the most recent toast is compared, so if a later toast replaces the
                // expected one, the wait can time out.
                return app.getString(textRes).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Set by updateDialog so that tests can inspect the activity behind the update dialog.
     */
    private LoginActivity login;

    private Dialog updateDialog(int versionCode, boolean force) throws Exception {
        // Edits the JSON the server answers with before the launch, so this test's update check
        // sees these values; the tests treat 2 as newer than the app.
        JsonObject update = server.data().getAsJsonObject("update");
        update.addProperty("versionCode", versionCode);
        update.addProperty("force", force);
        login = launch(LoginActivity.class, null);
        return waitForDialog(update.get("content").getAsString());
    }

    private static void storeUser(String token) {
        UserManager.getInstance().setUserInfo(
                new Gson().fromJson("{\"accessToken\":\"" + token + "\"}", UserInfo.class));
    }

    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering this package name is how the tests make WeChat appear installed; without it,
        // the WeChat button only shows a toast.
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Taps the WeChat button and lets WeChat's answer reach the app. */
    private void loginWithWechat() throws Exception {
        LoginActivity activity = launch(LoginActivity.class, null);
        waitForLoginButton(activity);
        activity.findViewById(R.id.btn_weixin_login).performClick();
        // The intent the app sends toward WXEntryActivity is launched by hand, which delivers
        // WeChat's answer to the app.
        launch(WXEntryActivity.class, waitForStart(WXEntryActivity.class));
    }

    @Test
    public void noNewerVersionShowsWechatButton() throws Exception {
        waitForLoginButton(launch(LoginActivity.class, null));
        assertTrue(server.requests().contains("GET /app/update"));
    }

    @Test
    public void failedUpdateCheckGoesOnToLogin() throws Exception {
        // With the server down the update check fails, and login must still be offered.
        server.stop();
        waitForLoginButton(launch(LoginActivity.class, null));
    }

    @Test
    public void optionalUpdateCanBePostponed() throws Exception {
        Dialog dialog = updateDialog(2, false);
        // The title comes from the server's update data.
        assertEquals("Version 1.1", text(dialog, R.id.dialog_title));
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        waitForLoginButton(login);
    }

    @Test
    public void confirmedUpdateDownloadsThenGoesOnToLogin() throws Exception {
        Dialog dialog = updateDialog(2, false);
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is queued, for the downloadUrl the server sent.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(server.data().getAsJsonObject("update").get("downloadUrl").getAsString(),
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // Once the download has started, a notice with the normal upgrade text appears, and
        // confirming it goes on to login.
        Dialog notice = waitForDialog(app.getString(R.string.dialog_content_upgrade_normal));
        notice.findViewById(R.id.dialog_btn_positive).performClick();
        waitForLoginButton(login);
    }

    @Test
    public void forcedUpdateOffersOnlyConfirmAndClosesLogin() throws Exception {
        Dialog dialog = updateDialog(2, true);
        // For a forced update the negative button is expected to stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_negative).getVisibility());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        Dialog notice = waitForDialog(app.getString(R.string.dialog_content_upgrade_force));
        notice.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(login.isFinishing());
        // Login stops here: the activity finishes and the WeChat button never becomes visible.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.btn_weixin_login).getVisibility());
    }

    @Test
    public void storedUserIsRefreshedThenMainOpens() throws Exception {
        // The server accepts this token when refreshing, while the token stale used below is
        // refused.
        storeUser("token-lucky");
        launch(LoginActivity.class, null);
        waitForStart(MainActivity.class);
        assertTrue(server.requests().contains("GET /user/info"));
    }

    @Test
    public void refusedRefreshLogsInWithStoredTokenThenLogsOut() throws Exception {
        storeUser("stale");
        launch(LoginActivity.class, null);
        // The refused refresh falls back to a token login, whose failure shows the auth toast and
        // clears the stored user.
        waitForToast(R.string.toast_login_auth_fail);
        assertTrue(server.requests().contains("POST /login/token"));
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void offlineLoginFailureKeepsTheSession() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device looks offline, so login fails with the network toast
        // instead.
        shadowOf(network).setActiveNetworkInfo(null);
        storeUser("stale");
        launch(LoginActivity.class, null);
        waitForToast(R.string.toast_login_network_error);
        // A network failure leaves the stored session in place, unlike a refused login.
        assertEquals("stale", UserManager.getInstance().getUserInfo().getAccessToken());
    }

    @Test
    public void wechatLoginStoresTheUserAndOpensMain() throws Exception {
        installWechat();
        loginWithWechat();
        waitForStart(MainActivity.class);
        assertTrue(server.requests().contains("POST /login/wechat"));
        assertNotNull(UserManager.getInstance().getUserInfo().getAccessToken());
    }

    @Test
    public void wechatNotInstalledShowsToast() throws Exception {
        LoginActivity activity = launch(LoginActivity.class, null);
        waitForLoginButton(activity);
        activity.findViewById(R.id.btn_weixin_login).performClick();
        // Checked right after the click with no waiting, because the toast is expected at once and
        // no activity should be started.
        assertEquals(app.getString(R.string.toast_login_wechat_not_install), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedWechatAuthDisconnectsTheGame() throws Exception {
        // A game socket is opened first so the test can see it closed after WeChat refuses.
        SocketManager.getInstance().connect();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.gameSocketCount() == 1;
            }
        });
        installWechat();
        WXAPIFactory.userRefuses = true;
        loginWithWechat();
        waitForToast(R.string.toast_login_auth_fail);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.gameSocketCount() == 0;
            }
        });
        // A refused auth never reaches the server's WeChat login.
        assertTrue(!server.requests().contains("POST /login/wechat"));
    }
}
