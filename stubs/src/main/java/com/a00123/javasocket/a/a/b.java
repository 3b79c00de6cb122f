// Stand-in for an obfuscated internal class of the game-shield socket SDK
// (com.a00123.javasocket.a.a.b), name kept as GYSocket writes it: keeps the ports set for each
// protocol. Ports given without a protocol are TCP ports.
package com.a00123.javasocket.a.a;

import com.a00123.javasocket.access.ProtocolType;

import java.util.EnumMap;
import java.util.Map;

public class b {
    private static final b instance = new b();

    private final Map<ProtocolType, int[]> ports = new EnumMap<ProtocolType, int[]>(ProtocolType.class);

    private b() {
    }

    public static b a() {
        return instance;
    }

    public void a(int[] pPORT) {
        a(pPORT, ProtocolType.TCP);
    }

    public synchronized void a(int[] pPORT, ProtocolType type) {
        ports.put(type, pPORT == null ? new int[0] : pPORT.clone());
    }

    /** The ports kept for the protocol, empty when none were set. */
    public synchronized int[] b(ProtocolType type) {
        int[] kept = ports.get(type);
        return kept == null ? new int[0] : kept.clone();
    }
}
