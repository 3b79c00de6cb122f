/*
 * Prepares outgoing messages before they are sent; only sender messages not yet success are
 * handled. A voice or image message whose content is a readable file is dispatched as processing,
 * and its file is uploaded as multipart form data. On success the content becomes the uploaded
 * name and the message is dispatched again as wait; a failed upload dispatches it as error. Any
 * other such message goes straight to wait and is dispatched.
 */
package com.service.manager;

import com.android.volley.Request;
import com.service.Config;
import com.service.bean.ChatMessage;
import com.service.bean.ExrtaObject;
import com.service.bean.ExtraObjectImage;
import com.service.bean.ExtraObjectVoice;
import com.service.bean.ImageUploadResult;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;
import com.service.bean.VoiceUploadResult;
import com.service.http.HTTP;
import com.service.http.HttpListener;
import com.service.http.MultipartRequest;
import com.service.websocket.MessageDispatcher;

import java.io.File;
import java.util.HashMap;

public class MessageProcessManager {
    /**
     * Only exceptions thrown before the upload is handed to HTTP are caught, because the callbacks
     * run later, outside this try. A throw after a status change leaves the message in that
     * status.
     */
    public static void processMessage(ChatMessage message) {
        try {
            processMessageImp(message);
        } catch (Exception e) {
            // failures while preparing the message are ignored
        }
    }

    private static void reSendMessage(ChatMessage message) {
        MessageDispatcher.dispatchMessage(message);
    }

    private static void processMessageImp(final ChatMessage message) {
        // Received messages and messages already delivered pass through unchanged, so calling this
        // again for a success message does nothing.
        if (message.direction == MessageDirection.sender && message.status != MessageStatus.success) {
            final ExrtaObject extra = message.extraObject;
            if (message.messageType == MessageType.VOICE && message.contentIsReadableFile()) {
                // A voice message with a readable file but another extra type is neither changed
                // nor dispatched.
                if (extra instanceof ExtraObjectVoice) {
                    message.status = MessageStatus.processing;
                    // The message is dispatched twice: once now as processing, and again when the
                    // upload ends.
                    MessageDispatcher.dispatchMessage(message);
                    final ExtraObjectVoice extraObject = (ExtraObjectVoice) extra;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("file", new File(extraObject.localPath));
                    params.put("type", "voice");
                    HTTP.post(new MultipartRequest<VoiceUploadResult>(Request.Method.POST, Config.fileUpload(), params, VoiceUploadResult.class, new HttpListener<VoiceUploadResult>() {
                        @Override
                        public void onSuccess(VoiceUploadResult target) {
                            // The local path is replaced by the server's name, while the rebuilt
                            // extra keeps localPath and the duration.
                            message.content = target.name;
                            message.extraObject = ExtraObjectVoice.from(extraObject.localPath, extraObject.duration, target);
                            // MessageDeliveryManager starts its 90-second timer on GROUP messages
                            // that have this status.
                            message.status = MessageStatus.wait;
                            reSendMessage(message);
                        }

                        @Override
                        public void onError(Exception e) {
                            message.status = MessageStatus.error;
                            reSendMessage(message);
                        }
                    }));
                }
            } else if (message.messageType == MessageType.IMAGE && message.contentIsReadableFile()) {
                if (extra instanceof ExtraObjectImage) {
                    message.status = MessageStatus.processing;
                    MessageDispatcher.dispatchMessage(message);
                    final ExtraObjectImage extraObject = (ExtraObjectImage) extra;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("file", new File(extraObject.localPath));
                    params.put("type", "image");
                    HTTP.post(new MultipartRequest<ImageUploadResult>(Request.Method.POST, Config.fileUpload(), params, ImageUploadResult.class, new HttpListener<ImageUploadResult>() {
                        @Override
                        public void onSuccess(ImageUploadResult target) {
                            message.content = target.name;
                            message.extraObject = ExtraObjectImage.from(extraObject.localPath, target);
                            message.status = MessageStatus.wait;
                            reSendMessage(message);
                        }

                        @Override
                        public void onError(Exception e) {
                            message.status = MessageStatus.error;
                            reSendMessage(message);
                        }
                    }));
                }
            } else {
                // Covers every other message type, and a voice or image message whose content is
                // not a readable file.
                message.status = MessageStatus.wait;
                reSendMessage(message);
            }
        }
    }
}
