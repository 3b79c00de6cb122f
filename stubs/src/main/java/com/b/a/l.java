// Stand-in for an obfuscated class of the logger bundled in the game-shield socket SDK
// (com.b.a.l), name kept as GYSocket writes it: the log settings, made by the builder that l.a()
// returns (show thread info, method count, method offset, tag, then build); the log reads the
// thread flag and the tag.
package com.b.a;

public class l {
    public final boolean showThreadInfo;
    public final String tag;

    private l(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        tag = builder.tag;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private boolean showThreadInfo = true;
        private String tag = "GYSocket";

        private Builder() {
        }

        public Builder a(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Builder a(int methodCount) {
            return this;
        }

        public Builder b(int methodOffset) {
            return this;
        }

        public Builder a(String tag) {
            this.tag = tag;
            return this;
        }

        public l a() {
            return new l(this);
        }
    }
}
