// Stand-in for an obfuscated internal class of the game-shield socket SDK
// (com.a00123.javasocket.a.c.b), name kept as GYSocket writes it: the SDK's own log, written
// through the logger (com.b.a.j) only while the debug flag `a` (set by GYSocket.setDEBUG) is on.
package com.a00123.javasocket.a.c;

import com.b.a.j;

public class b {
    public static boolean a = false;

    private static final b instance = new b();

    private b() {
    }

    public static b a() {
        return instance;
    }

    public void c(String message) {
        if (a) {
            j.b(message);
        }
    }
}
