/*
 * Websocket message whose event name is fixed to "game.subscribe" at construction; the class is
 * marked deprecated.
 */
package com.alreza.live.data.bean.websocket.message.game;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.alreza.live.data.bean.websocket.message.WsData;

/**
 * Websocket message for the "game.subscribe" event.
 */
@Deprecated
public class WsGameSubscribeMsg extends WsMessage<WsData> {

    public WsGameSubscribeMsg() {
        setEvent("game.subscribe");
    }
}
