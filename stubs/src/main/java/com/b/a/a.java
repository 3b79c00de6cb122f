// Stand-in for an obfuscated class of the logger bundled in the game-shield socket SDK
// (com.b.a.a), name kept as GYSocket writes it: a log adapter writing to Android's log under the
// settings' tag.
package com.b.a;

import android.util.Log;

public class a {
    private final l settings;

    public a(l settings) {
        this.settings = settings;
    }

    void log(String message) {
        String text = settings.showThreadInfo
                ? "[" + Thread.currentThread().getName() + "] " + message : message;
        Log.d(settings.tag, text);
    }
}
