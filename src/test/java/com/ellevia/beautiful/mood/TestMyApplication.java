package com.ellevia.beautiful.mood;

import com.service.ServiceSystem;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The real Application for tests: Robolectric creates it anew for every test in one JVM, while
 * EventBus keeps ServiceSystem's one registration per process and SocketConnectedManager keeps the
 * earlier test's socket. The registration is taken back, and that socket closed as the app closes it
 * (without its listener, which would queue a reconnect into this test), before the app starts again;
 * then everything runs as in the product.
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
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
