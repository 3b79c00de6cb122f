// Stand-in for an obfuscated internal class of the game-shield socket SDK
// (com.a00123.javasocket.a.b.c_2), name kept as GYSocket writes it: the address for a protocol,
// here the TCP host of the config that GYSocket.init kept; none before a config with a host.
package com.a00123.javasocket.a.b;

import com.a00123.javasocket.GYSocket;
import com.a00123.javasocket.a.b.a.c;
import com.a00123.javasocket.access.ProtocolType;
import com.a00123.javasocket.access.SocketConfig;

public class c_2 {
    private static final c_2 instance = new c_2();

    private c_2() {
    }

    public static c_2 a() {
        return instance;
    }

    public c a(ProtocolType type) {
        SocketConfig config = GYSocket.getConfig();
        if (config == null || config.getmTcpUrl() == null) {
            return null;
        }
        return new c(config.getmTcpUrl());
    }
}
