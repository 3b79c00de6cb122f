// Stand-in for an obfuscated internal class of the game-shield socket SDK
// (com.a00123.javasocket.a.a.a.b.b), name kept as GYSocket writes it: a TCP connection entry; f()
// is its port.
package com.a00123.javasocket.a.a.a.b;

public class b extends a {
    public b(int port) {
        super(port);
    }

    public int f() {
        return port;
    }
}
