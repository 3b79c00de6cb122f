package com.ellevia.beautiful.mood;

import com.service.ServiceSystem;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The real Application for tests: Robolectric creates it anew for every test in one JVM, while
 * EventBus keeps ServiceSystem's one registration per process; it is taken back before the app
 * starts again, then everything runs as in the product.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field field = ServiceSystem.class.getDeclaredField("instance");
            field.setAccessible(true);
            Object instance = field.get(null);
            if (EventBus.getDefault().isRegistered(instance)) EventBus.getDefault().unregister(instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
