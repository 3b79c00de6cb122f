/*
 * Typed extra payload for voice messages: a duration plus a local path or remote name. from()
 * builds it from a local path, a duration and an optional upload result. playPath() chooses what
 * to play, and prepare() restores the payload on a ChatMessage.
 */
package com.service.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.service.Config;

public class ExtraObjectVoice implements ExrtaObject {
    public long duration = 0;
    public String localPath;
    public String remoteName;

    @Override
    public void update(ExrtaObject source) {

    }

    public static ExtraObjectVoice from(String localPath, long duration, VoiceUploadResult result) {
        ExtraObjectVoice extraObjectVoice = new ExtraObjectVoice();
        extraObjectVoice.localPath = localPath;
        extraObjectVoice.duration = duration;
        if (result != null) {
            // remoteName stays null when no upload result is given.
            extraObjectVoice.remoteName = result.name;
        }
        return extraObjectVoice;
    }

    public String playPath() {
        // Prefers the local file while it is still readable; otherwise it builds a path from
        // remoteName through Config.voicePath.
        return ChatMessage.isReadablePath(localPath) ? localPath : Config.voicePath(remoteName);
    }

    private boolean isPathAllNull() {
        return TextUtils.isEmpty(localPath) && TextUtils.isEmpty(remoteName);
    }

    public static void prepare(ChatMessage chatMessage) {
        ExtraObjectVoice object = null;
        if (chatMessage.extraObject instanceof ExtraObjectVoice) {
            object = (ExtraObjectVoice) chatMessage.extraObject;
        }
        // An existing payload with a path is kept, and only its localPath or remoteName is
        // refreshed from content, so its duration survives.
        if (object != null && !object.isPathAllNull()) {
            if (chatMessage.contentIsReadableFile()) {
                object.localPath = chatMessage.content;
            } else {
                object.remoteName = chatMessage.content;
            }
        } else {
            // Otherwise extra is parsed; a failure or a result with no path yields a new object
            // built from content, with duration 0.
            try {
                object = JSON.parseObject(chatMessage.extra, ExtraObjectVoice.class);
                if (object.isPathAllNull()) {
                    throw new RuntimeException("");
                }
            } catch (Exception e) {
                object = new ExtraObjectVoice();
                if (chatMessage.contentIsReadableFile()) {
                    object.localPath = chatMessage.content;
                } else {
                    object.remoteName = chatMessage.content;
                }
            }
        }
        chatMessage.extraObject = object;
    }
}
