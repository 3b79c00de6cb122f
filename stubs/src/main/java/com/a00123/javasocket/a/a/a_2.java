// Stand-in for an obfuscated internal class of the game-shield socket SDK
// (com.a00123.javasocket.a.a.a_2), name kept as GYSocket writes it: the connection entries in
// priority order, made from the kept ports: the TCP ports in the order set, then the UDP ports.
package com.a00123.javasocket.a.a;

import com.a00123.javasocket.a.a.a.b.a;
import com.a00123.javasocket.a.a.a.b.c;
import com.a00123.javasocket.access.ProtocolType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class a_2 {
    private static final a_2 instance = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return instance;
    }

    public Collection<a> b() {
        List<a> entries = new ArrayList<a>();
        for (int port : com.a00123.javasocket.a.a.b.a().b(ProtocolType.TCP)) {
            entries.add(new com.a00123.javasocket.a.a.a.b.b(port));
        }
        for (int port : com.a00123.javasocket.a.a.b.a().b(ProtocolType.UDP)) {
            entries.add(new c(port));
        }
        return entries;
    }
}
