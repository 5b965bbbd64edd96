/*
 * Represents the player's game session; leaving it shuts the socket.
 */
package com.alreza.live.manager;

/**
 * The player's side of the game.
 */
public class GameConnection {

    private static final GameConnection instance = new GameConnection();

    public static GameConnection getInstance() {
        return instance;
    }

    /**
     * Leaves the game: the connection is closed for good.
     */
    public void exit() {
        // disconnect clears the socket before closing it, so this close shows no reconnect prompt.
        SocketManager.getInstance().disconnect();
    }
}
