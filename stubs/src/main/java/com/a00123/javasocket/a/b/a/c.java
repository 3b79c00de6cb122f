// Stand-in for an obfuscated internal class of the game-shield socket SDK
// (com.a00123.javasocket.a.b.a.c), name kept as GYSocket writes it: a resolved address; a() is
// the host.
package com.a00123.javasocket.a.b.a;

public class c {
    private final String host;

    public c(String host) {
        this.host = host;
    }

    public String a() {
        return host;
    }
}
