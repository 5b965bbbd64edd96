/*
 * Opens the main screen and starts the game WebSocket as soon as the screen is created.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.manager.SocketManager;

/**
 * The main screen, opened after login; it starts the game connection.
 */
public class MainActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Lets a caller that holds only an application context, not an activity, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Does nothing when a socket already exists, so recreating the activity opens no second
        // connection.
        SocketManager.getInstance().connect();
    }
}
