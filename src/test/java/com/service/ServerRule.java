package com.service;

import android.os.Looper;

import com.service.database.WorkerThread;
import com.service.websocket.SocketConnectedManager;
import com.service.websocket._WebSocketClient;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat server's stand-in for tests: one per JVM on the ports of service.host/service.ws_host,
 * loaded by the system class loader so every Robolectric sandbox shares it. Its store is read
 * through plain JDK types.
 */
public final class ServerRule {

    private ServerRule() {
    }

    /** Starts the stand-in unless it runs; call first in a test (e.g. from @Before). */
    public static synchronized Object ensureStarted() {
        try {
            Class<?> type = ClassLoader.getSystemClassLoader().loadClass("com.service.server.ServiceServer");
            return type.getMethod("ensureStarted", int.class, int.class)
                    .invoke(null, port("service.host", 18765), port("service.ws_host", 18766));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the stand-in and idles the main looper (bounded) until the app's own socket is open and
     * SocketConnectedManager.socketId is the id the server gave that socket's login. The app may have
     * started before the stand-in: then its own reconnect (20 s later) is let run.
     */
    public static String awaitLogin() throws Exception {
        ensureStarted();
        // the app start's own worker task (managers, connect) runs before this one
        final CountDownLatch started = new CountDownLatch(1);
        WorkerThread.worker(started::countDown);
        started.await(10, TimeUnit.SECONDS);
        Field field = SocketConnectedManager.class.getDeclaredField("websocket");
        field.setAccessible(true);
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            _WebSocketClient socket = (_WebSocketClient) field.get(null);
            if (socket != null && socket.isOpen()) {
                String id = (String) call("socketIdAt", socket.getLocalSocketAddress().getPort());
                if (id != null && id.equals(SocketConnectedManager.socketId)) {
                    // and the login's own worker task (managers set up again) has finished
                    final CountDownLatch settled = new CountDownLatch(1);
                    WorkerThread.worker(settled::countDown);
                    settled.await(10, TimeUnit.SECONDS);
                    return id;
                }
            } else if (i % 20 == 19) {
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app did not log in to the chat server's stand-in");
    }

    /** Stored CHAT/GROUP messages, oldest first, with the wire fields (msgId, senderId, sendTime...). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> messages() {
        return (List<Map<String, Object>>) call("messages");
    }

    /** Socket ids that answered the message with a REP_DELIVERY receipt. */
    @SuppressWarnings("unchecked")
    public static Set<String> receipts(String msgId) {
        return (Set<String>) call("receipts", msgId);
    }

    /** Websocket address for a second client such as an agent (Java-WebSocket's client connects to it). */
    public static String socketUri(String userId) {
        return "ws://127.0.0.1:" + port("service.ws_host", 18766) + "/socket?userId=" + userId + "&userType=kefu&userName=" + userId;
    }

    private static Object call(String name, Object... args) {
        Object server = ensureStarted();
        try {
            for (java.lang.reflect.Method m : server.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) return m.invoke(server, args);
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int port(String property, int def) {
        String value = System.getProperty(property, "");
        return value.contains(":") ? Integer.parseInt(value.substring(value.lastIndexOf(':') + 1)) : def;
    }
}
