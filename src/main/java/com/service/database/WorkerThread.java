package com.service.database;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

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

    public static void worker(final Runnable runnable) {
        Handler handler;
        synchronized (WorkerThread.class) {
            init();
            handler = worker;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // a failing task is logged and the thread stays for the next ones
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Log.e("WorkerThread", "task failed", e);
                }
            }
        });
    }

    public static void ui(Runnable runnable) {
        ui.post(runnable);
    }
}
