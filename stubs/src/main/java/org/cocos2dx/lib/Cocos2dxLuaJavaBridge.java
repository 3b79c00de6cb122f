// Stand-in for the cocos2d-x engine's Cocos2dxLuaJavaBridge (org.cocos2dx.lib): the Lua side of
// the game. Each call of a global Lua function is kept, in order, so it can be read back, and
// logged.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** Every call as {function name, argument}, oldest first. */
    public static final List<String[]> calls = new ArrayList<String[]>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        synchronized (calls) {
            calls.add(new String[] { luaFunctionName, value });
        }
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
