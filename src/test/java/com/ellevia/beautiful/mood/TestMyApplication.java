package com.ellevia.beautiful.mood;

import com.service.ServiceSystem;
import com.service.websocket.SocketConnectedManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The real Application for tests: Robolectric creates it anew for every test in one JVM, while
 * EventBus keeps ServiceSystem's one registration per process and SocketConnectedManager keeps the
 * earlier test's socket and socket id. Before the app starts again as in a new process, the
 * registration is taken back, that socket is closed as the app closes it (without its listener, which
 * would queue a reconnect into this test) and the socket id is forgotten, so that this start logs in
 * anew; then everything runs as in the product.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field field = ServiceSystem.class.getDeclaredField("instance");
            field.setAccessible(true);
            Object instance = field.get(null);
            if (EventBus.getDefault().isRegistered(instance)) EventBus.getDefault().unregister(instance);
            ServiceSystem.close();
            SocketConnectedManager.socketId = null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
