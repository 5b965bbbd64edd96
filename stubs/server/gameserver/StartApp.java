/*
 * The app's start as its host here starts it: the game-server stand-in on the port the app's
 * setting names, then the manifest's launcher activity under Robolectric, its main looper run, and
 * what shows printed. When the WeChat button shows, it is tapped (WeChat's stand-in installed) and
 * the screens that follow are shown too.
 * Run it with the README's start command. See stubs/README.md.
 */
package gameserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        int port = URI.create(app.getString(app.getResources().getIdentifier("server_url", "string",
                app.getPackageName()))).getPort();
        server.start(port);
        System.out.println("game server stand-in on 127.0.0.1:" + port);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = show(intent);
        int button = app.getResources().getIdentifier("btn_weixin_login", "id", app.getPackageName());
        View login = activity.findViewById(button);
        if (login != null && login.getVisibility() == View.VISIBLE) {
            System.out.println("tap: " + ((TextView) login).getText());
            login.performClick();
            // WeChat's answer, then what the login opens.
            for (int i = 0; i < 2; i++) {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                show(next);
            }
        }
        server.stop();
    }

    /** Starts the activity, runs the main looper for 3 s of its clock, and prints what shows. */
    private Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (closed)" : "") + texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:" + texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("next activity: " + next.getComponent().getShortClassName());
        }
        return activity;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
