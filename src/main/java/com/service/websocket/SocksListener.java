/*
 * Callbacks through which a websocket client reports opening, text messages, errors and closing.
 */
package com.service.websocket;

public interface SocksListener {

    void onOpen();

    void onMessage(String message);

    void onError(Exception ex);

    void onClose(int code, String reason, Boolean remote);

}
