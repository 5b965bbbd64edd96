package com.alreza.live.event;

/**
 * The game connection is open.
 */
public class ConnectedEvent {
}
