// Stand-in for an obfuscated internal class of the game-shield socket SDK (com.a.a.ah), name kept
// as GYSocket writes it: the flag that the SDK has been started by GYSocket.init.
package com.a.a;

public class ah {
    public static boolean a = false;
}
