// Stand-in for the WeChat open SDK's BaseReq (old com.tencent.mm.sdk packaging), with only what
// the game uses: a request handed to WeChat, told apart by its type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
