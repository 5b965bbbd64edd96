/*
 * Keeps the running Application in a static field for code that has no Context, and runs work on
 * the main thread from any thread.
 */
package com.alreza.live;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DollLiveApplication extends Application {

    private static DollLiveApplication instance;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Null until onCreate has set the field.
     */
    public static Context getInstance() {
        return instance;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline and synchronously. From any other thread it
        // is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
