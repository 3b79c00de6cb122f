// Stand-in for the WeChat open SDK's WXAPIFactory (old com.tencent.mm.sdk packaging): makes the
// API object, here the stand-in WXApiStandIn.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context, appId);
    }
}
