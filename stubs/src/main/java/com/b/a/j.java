// Stand-in for an obfuscated class of the logger bundled in the game-shield socket SDK
// (com.b.a.j), name kept as GYSocket writes it: the logger that adapters are added to; a message
// goes to every adapter added so far.
package com.b.a;

import java.util.ArrayList;
import java.util.List;

public class j {
    private static final List<a> adapters = new ArrayList<a>();

    private j() {
    }

    public static synchronized void a(a adapter) {
        adapters.add(adapter);
    }

    public static synchronized void b(String message) {
        for (a adapter : adapters) {
            adapter.log(message);
        }
    }
}
