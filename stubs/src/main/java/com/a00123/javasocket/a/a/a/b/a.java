// Stand-in for an obfuscated internal class of the game-shield socket SDK
// (com.a00123.javasocket.a.a.a.b.a), name kept as GYSocket writes it: a connection entry with its
// port.
package com.a00123.javasocket.a.a.a.b;

public abstract class a implements com.a00123.javasocket.b.b.b {
    final int port;

    a(int port) {
        this.port = port;
    }
}
