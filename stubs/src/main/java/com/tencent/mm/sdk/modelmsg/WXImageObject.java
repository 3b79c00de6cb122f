// Stand-in for the WeChat open SDK's WXImageObject (old com.tencent.mm.sdk packaging): a shared
// image given by its file path.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
