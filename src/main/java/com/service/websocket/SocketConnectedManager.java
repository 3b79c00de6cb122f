/*
 * Keeps one process-wide websocket connection and its outgoing queues in static state. start()
 * builds a client from Config's address with the shared listener. Opening posts a queue flush and
 * an EventOnWebsocketOpen event, while an error or a close schedules a reconnect after 20 seconds;
 * a network-available event reconnects at once when the socket is not open. Incoming text is
 * parsed and dispatched on a worker thread. Outgoing messages wait in two synchronized queues that
 * one main-thread runnable drains.
 */
package com.service.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.service.Config;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;
import com.service.bean.NetworkEvent;
import com.service.bean.NetworkStatus;
import com.service.database.WorkerThread;
import com.service.event.EventOnWebsocketOpen;
import com.service.manager.NetworkManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SocketConnectedManager {

    /**
     * Delay before a reconnect after an error or a close, and also the retry period while
     * NetworkManager reports the network as unavailable.
     */
    private static final long RECONNECT_INTERVAL = 20 * 1000;   //二十秒后继续尝试重新连接socket。
    public static String socketId;
    /**
     * Current client; null before start() and after close(). Readers copy it into a local first,
     * since another call can replace it.
     */
    private static _WebSocketClient websocket = null;

    /**
     * Reconnects and flushes all run on the main thread through this handler, so two flushes never
     * overlap.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ordinary outgoing messages; if no client exists at flush time they are reported back as
     * errors, while directionMessage entries are kept and retried.
     */
    private static LinkedList<ChatMessage> msgList = new LinkedList<>();
    private static LinkedList<ChatMessage> directionMessage = new LinkedList<>();

    /**
     * Created during class initialization, and its constructor registers it with EventBus for
     * NetworkEvent.
     */
    private static SocketConnectedManager instance = new SocketConnectedManager();

    private static SocksListener socksListener = new SocksListener() {

        @Override
        public void onOpen() {
            log("on socket open");

            // Sends whatever was queued while the connection was down.
            handler.post(messageProcessRunnable);

            EventBus.getDefault().post(new EventOnWebsocketOpen());
        }

        // Acknowledges a received message by queueing a REP_DELIVERY message whose content is the
        // received messageId; it goes out through the normal flush.
        public void replyDeltvery(ChatMessage msg) {
            ChatMessage chatMsg = ChatMessage.obtain();
            chatMsg.chatType = ChatType.REP_DELIVERY;
            chatMsg.content = msg.messageId;
            chatMsg.messageType = MessageType.UNKNOWN;
            sendMessage(chatMsg);
        }

        @Override
        public void onMessage(final String message) {
            // Parsing and dispatch run off the main thread; only the reply is handed back to the
            // main-thread flush through sendMessage.
            WorkerThread.worker(new Runnable() {
                @Override
                public void run() {
                    try {
                        log("【message】 : " + message);
                        ChatMessage chatMessage = MessageParser.parseMessage(message);
                        if (null != chatMessage) {
                            MessageDispatcher.dispatchMessage(chatMessage);

                            // Only chat types whose index is below 99 get a delivery reply.
                            if (chatMessage.chatType.index < 99) {
                                replyDeltvery(chatMessage);
                            }
                        }
                    } catch (Exception e) {
                        loge("message decode fail.", e);
                    }
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            loge("onError ", ex);
            tryReconnect();
        }

        @Override
        public void onClose(int code, String reason, Boolean remote) {
            loge("close websocket code: " + code + "     reason: " + reason + "    remote:" + remote, null);
            tryReconnect();
        }
    };

    /**
     * Private, so the static instance is the only one and the only EventBus subscriber from this
     * class.
     */
    private SocketConnectedManager() {
        EventBus.getDefault().register(this);
    }

    public static SocketConnectedManager instance() {
        return instance;
    }

    /**
     * When the network returns and the socket is not open, a pending delayed reconnect is
     * cancelled and run right away instead of after 20 seconds.
     */
    @Subscribe
    public void action(NetworkEvent e) {
        if (e == NetworkEvent.onAvailable) {
            if (!isStart()) {
                handler.removeCallbacks(reconnectRunnable);
                handler.post(reconnectRunnable);
            }
        }
    }

    private static _WebSocketClient createWebsocket() {
        // WebSocket 无法连接时，会自动重连
        log("connect -> " + Config.socketAddrss());
        return new _WebSocketClient(URI.create(Config.socketAddrss()), new HashMap<String, String>(), socksListener);
    }

    /**
     * close() first detaches and drops any old client so its close callback schedules no
     * reconnect. Any exception here is swallowed, and no retry is scheduled from this method.
     */
    public static void start() {
        try {
            close();
            websocket = createWebsocket();
            websocket.connect();
        } catch (Exception e) {
        }
    }

    /**
     * True only when a client exists and reports open; a client that is still connecting counts as
     * not started.
     */
    public static boolean isStart() {
        return websocket != null && websocket.isOpen();
    }

    public static void close() {
        try {
            if (null != websocket) {
                // The listener is detached before closing, so no reconnect follows.
                websocket.listener = null;
                websocket.close();
                websocket = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * removeCallbacks before post keeps repeated calls from stacking several pending flushes; one
     * flush sends everything queued.
     */
    public static void sendMessage(ChatMessage msg) {
        synchronized (msgList) {
            msgList.add(msg);
        }

        handler.removeCallbacks(messageProcessRunnable);
        handler.post(messageProcessRunnable);
    }

    /**
     * Same path as sendMessage, but these messages are kept when there is no client or a send
     * fails.
     */
    public static void sendMessageDirection(ChatMessage message) {
        synchronized (directionMessage) {
            directionMessage.add(message);
        }
        handler.removeCallbacks(messageProcessRunnable);
        handler.post(messageProcessRunnable);
    }

    /**
     * Skips both queues: the raw string is sent at once if the socket is open and is otherwise
     * dropped without notice.
     */
    public static void sendMessageDirectIfConnected(String message) {
        _WebSocketClient socket = websocket;
        if (null != socket && socket.isOpen()) {
            socket.send(message);
        }
    }

    /**
     * Closes any client, then starts a new one if the network is available; otherwise it re-posts
     * itself every RECONNECT_INTERVAL until it is.
     */
    private static Runnable reconnectRunnable = new Runnable() {
        public void run() {
            // Removing itself first leaves a single pending copy, even when action() or
            // tryReconnect() posted it too.
            handler.removeCallbacks(this);
            close();

            if (NetworkManager.networkStatus == NetworkStatus.available) {
                start();
                log("重连");
            } else {
                handler.postDelayed(this, RECONNECT_INTERVAL);
            }
        }
    };

    /**
     * Each call restarts the 20-second delay, so a burst of error and close callbacks leads to one
     * reconnect.
     */
    public static void tryReconnect() {
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, RECONNECT_INTERVAL);
    }

    static Runnable messageProcessRunnable = new Runnable() {
        @Override
        public void run() {
            // Takes a snapshot of the client and drains both queues under their locks, so other
            // threads can keep adding while this batch is sent.
            _WebSocketClient socket = websocket;
            List<ChatMessage> pendingMessages = new ArrayList<>();
            List<ChatMessage> pendingDirectionMessages = new ArrayList<>();
            synchronized (msgList) {
                pendingMessages.addAll(msgList);
                msgList.clear();
            }
            synchronized (directionMessage) {
                pendingDirectionMessages.addAll(directionMessage);
                directionMessage.clear();
            }

            // With no client, ordinary messages are dispatched back with error status, while
            // direction messages are appended to their queue again to wait for a later flush, such
            // as the one onOpen posts.
            if (null == socket) {
                for (ChatMessage msg : pendingMessages) {
                    msg.status = MessageStatus.error;
                    MessageDispatcher.dispatchMessage(msg);
                }

                synchronized (directionMessage) {
                    directionMessage.addAll(pendingDirectionMessages);
                }
                return;
            }

            // A failed send marks only that message as an error and dispatches it; the rest of the
            // batch is still sent.
            for (ChatMessage msg : pendingMessages) {
                try {
                    String txt = JSON.toJSONString(msg.toOriginalMessage());
                    log("send message -> " + txt);
                    socket.send(txt);
                } catch (Exception e) {
                    msg.status = MessageStatus.error;
                    MessageDispatcher.dispatchMessage(msg);
                }
            }

            int failed = 0;
            for (ChatMessage msg : pendingDirectionMessages) {
                try {
                    String txt = JSON.toJSONString(msg.toOriginalMessage());
                    log("send message -> " + txt);
                    socket.send(txt);
                } catch (Exception e) {
                    // Failed direction messages go back to the head of the queue in their order,
                    // with no new flush posted. If A then B fail, the queue becomes A, B.
                    synchronized (directionMessage) {
                        directionMessage.add(failed++, msg);
                    }
                }
            }
        }
    };

    /**
     * Both helpers log under the tag "websocket"; loge is also called with a null throwable when
     * there is only text.
     */
    static void log(String txt) {
        Log.i("websocket", txt);
    }

    static void loge(String txt, Throwable e) {
        Log.e("websocket", txt, e);
    }

}
