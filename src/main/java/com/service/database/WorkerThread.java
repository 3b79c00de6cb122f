package com.service.database;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread with a looper for storage, parsing and sync work, and the main thread for
 * results.
 */
public class WorkerThread {

    private static HandlerThread thread;
    private static Handler worker;
    private static Handler ui = new Handler(Looper.getMainLooper());

    public static synchronized void init() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("service-worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
    }

    public static void worker(Runnable runnable) {
        Handler handler;
        synchronized (WorkerThread.class) {
            if (worker == null) {
                init();
            }
            handler = worker;
        }
        handler.post(runnable);
    }

    public static void ui(Runnable runnable) {
        ui.post(runnable);
    }
}
