/*
 * Upload response for a voice file; its name becomes ExtraObjectVoice.remoteName.
 */
package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VoiceUploadResult {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "name")
    public String name;
}
