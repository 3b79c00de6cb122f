package com.service.websocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;

/**
 * Java-WebSocket client that hands its events to listener while one is set; callbacks arrive on
 * the client's own thread.
 */
public class _WebSocketClient extends WebSocketClient {

    public SocksListener listener;

    public _WebSocketClient(URI serverUri, Map<String, String> headers, SocksListener listener) {
        super(serverUri, headers);
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        SocksListener l = listener;
        if (l != null) {
            l.onOpen();
        }
    }

    @Override
    public void onMessage(String message) {
        SocksListener l = listener;
        if (l != null) {
            l.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        SocksListener l = listener;
        if (l != null) {
            l.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        SocksListener l = listener;
        if (l != null) {
            l.onError(ex);
        }
    }
}
