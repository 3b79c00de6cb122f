// Stand-in for an obfuscated internal type of the game-shield socket SDK
// (com.a00123.javasocket.b.b.b), name kept as GYSocket writes it: a connection entry that the SDK
// adapts to; GYSocket tells its kinds apart by class.
package com.a00123.javasocket.b.b;

public interface b {
}
