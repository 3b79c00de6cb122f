// Stand-in for the WeChat open SDK's BaseResp (old com.tencent.mm.sdk packaging): WeChat's answer
// to a request, with its error code; type 1 answers a login, type 2 a share.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();
}
