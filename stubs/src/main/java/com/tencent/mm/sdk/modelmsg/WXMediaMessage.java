// Stand-in for the WeChat open SDK's WXMediaMessage (old com.tencent.mm.sdk packaging): the
// shared message with its title, description, thumbnail and media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }
}
