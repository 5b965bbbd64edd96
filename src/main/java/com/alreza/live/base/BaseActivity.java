/*
 * Ties EventBus registration to the activity's lifetime and wraps runtime permission requests.
 * onCreate registers only if the concrete class has a public @Subscribe method, and onDestroy
 * unregisters whatever is registered. checkPermissions either calls onPermissionsGranted at once
 * or starts a request. The answer to that request comes back through onRequestPermissionsResult,
 * split between the two overridable hooks.
 */
package com.alreza.live.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the activities that have @Subscribe methods with EventBus while they live, and asks
 * for runtime permissions.
 */
public class BaseActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws on register for a class with no public @Subscribe method, so such
        // classes are skipped.
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean hasSubscribers() {
        // getMethods lists public methods including inherited ones, so a subscriber declared in an
        // intermediate base class also counts.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the granted ones at once and asks for the others.
     */
    protected void checkPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // If all are already granted, the hook gets the full array. Otherwise only the missing
        // ones are requested, and only they come back through the result.
        if (missing.isEmpty()) {
            onPermissionsGranted(permissions);
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code belongs to some other request, which this handler ignores.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Both hooks can fire for one answer: with two asked and one granted, each hook gets one
        // entry. An empty answer fires neither hook.
        if (!granted.isEmpty()) {
            onPermissionsGranted(granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(denied.toArray(new String[0]));
        }
    }

    public void onPermissionsGranted(String[] permissions) {
    }

    public void onPermissionsDenied(String[] permissions) {
    }
}
