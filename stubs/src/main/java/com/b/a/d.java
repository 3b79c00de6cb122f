// Stand-in for an obfuscated class of the logger bundled in the game-shield socket SDK
// (com.b.a.d), name kept as GYSocket writes it: the plain Android log adapter that setDEBUG(true)
// adds, with the default settings.
package com.b.a;

public class d extends a {
    public d() {
        super(l.a().a());
    }
}
