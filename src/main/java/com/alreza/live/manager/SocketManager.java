/*
 * Owns the single WebSocket to the game server. The synchronized connect and disconnect can be
 * called from any thread, and they keep socket as either the one live connection or null. OkHttp's
 * listener thread posts ConnectedEvent when the socket opens. On a close or failure, onDropped
 * checks that the socket is still current, clears it, and opens the reconnect dialog. The dialog's
 * ReconnectRequestEvent comes back here to connect again.
 */
package com.alreza.live.manager;

import android.content.Context;

import com.alreza.live.AppConstants;
import com.alreza.live.DollLiveApplication;
import com.alreza.live.activity.ReconnectDialogActivity;
import com.alreza.live.base.event.ReconnectRequestEvent;
import com.alreza.live.event.ConnectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The WebSocket to the game server. An unexpected close or failure shows the reconnect prompt;
 * disconnect() closes on purpose, without one.
 */
public class SocketManager {

    private static SocketManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private WebSocket socket;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
            // Registered only once, when the instance is made, so reconnect requests reach it for
            // the rest of the process.
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public synchronized void connect() {
        // Null means no connection. An existing socket, even one still opening, is kept.
        if (socket == null) {
            Request request = new Request.Builder().url(AppConstants.getGameSocketUrl()).build();
            socket = client.newWebSocket(request, new Listener());
        }
    }

    public synchronized void disconnect() {
        if (socket != null) {
            WebSocket closing = socket;
            // Cleared before closing, so the listener's callback for this socket sees it as stale
            // and skips the prompt.
            socket = null;
            // 1000 is the WebSocket normal-closure code.
            closing.close(1000, null);
        }
    }

    @Subscribe
    public void onEventMainThread(ReconnectRequestEvent event) {
        connect();
    }

    private void onDropped(WebSocket webSocket) {
        synchronized (this) {
            // A socket that is no longer the current one was closed on purpose.
            if (webSocket != socket) {
                return;
            }
            // Cleared inside the lock, so a connect that follows right after builds a new socket.
            socket = null;
        }
        DollLiveApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = DollLiveApplication.getInstance();
                context.startActivity(ReconnectDialogActivity.getStartIntent(context));
            }
        });
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            DollLiveApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ConnectedEvent());
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with the same code, completing the close handshake.
            webSocket.close(code, null);
            onDropped(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onDropped(webSocket);
        }
    }
}
