/*
 * Builds one RequestQueue on the first post, with a disk cache in the app's cache folder, and
 * starts it. post adds a request and returns it, so callers can keep it, for example to cancel it.
 */
package com.service.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.service.AppBase;

import java.io.File;

/**
 * The library's one Volley queue over HttpURLConnection; results are delivered on the main thread.
 */
public class HTTP {

    private static RequestQueue queue;

    /**
     * Synchronized so that concurrent first calls build and start only one queue.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new DiskBasedCache(new File(AppBase.application.getCacheDir(), "service-volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    public static <T> Request<T> post(Request<T> request) {
        return queue().add(request);
    }
}
