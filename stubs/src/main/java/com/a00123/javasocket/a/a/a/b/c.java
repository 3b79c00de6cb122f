// Stand-in for an obfuscated internal class of the game-shield socket SDK
// (com.a00123.javasocket.a.a.a.b.c), name kept as GYSocket writes it: a UDP connection entry; e()
// is its port.
package com.a00123.javasocket.a.a.a.b;

public class c extends a {
    public c(int port) {
        super(port);
    }

    public int e() {
        return port;
    }
}
