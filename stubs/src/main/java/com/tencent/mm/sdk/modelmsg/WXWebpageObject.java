// Stand-in for the WeChat open SDK's WXWebpageObject (old com.tencent.mm.sdk packaging): a shared
// web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
