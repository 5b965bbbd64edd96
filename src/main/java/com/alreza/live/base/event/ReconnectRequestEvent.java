package com.alreza.live.base.event;

/**
 * Asks the game connection to connect again.
 */
public class ReconnectRequestEvent {
}
