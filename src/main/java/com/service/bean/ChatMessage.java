/*
 * Models one chat message and converts it to and from the socket-level OriginalMessage. Outgoing
 * messages start from obtain() or alertMessage(), and incoming ones start from fromMessage().
 * prepare() then turns the extra JSON or the content into a typed extraObject chosen by
 * messageType. beforeSotre() writes that object back into extra. description() reads the typed
 * object for the recharge types, so prepare() must run before it.
 */
package com.service.bean;

import android.text.Html;

import com.alibaba.fastjson.JSON;
import com.service.utils.CipherKt;
import com.service.websocket.OriginalMessage;
import com.service.websocket.SocketConnectedManager;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public class ChatMessage {

    private static Random random = new Random();

    public String messageId;
    public String sendTime;
    public MessageDirection direction;
    public MessageStatus status;
    public MessageType messageType;
    public ChatType chatType;
    public String targetId;
    public String senderId;
    public String senderName;
    public String senderType;
    public String content;
    /**
     * Typed form of extra; prepare() fills it and beforeSotre() serializes it back into extra.
     */
    public ExrtaObject extraObject;
    public String extra;
    public boolean isRead;
    public int messageState;
    public boolean welcome;

    public static ChatMessage obtain() {
        ChatMessage message = new ChatMessage();
        // The id is md5_32 of a fixed prefix, the current millis and a random int, so ids made in
        // the same millisecond differ unless the random ints match.
        message.messageId = CipherKt.md5_32("Androd" + System.currentTimeMillis() + random.nextInt());
        return message;
    }

    public OriginalMessage toOriginalMessage() {
        OriginalMessage om = new OriginalMessage();
        om.msgId = messageId;
        om.msgType = messageType.index;
        om.content = content;
        om.targetId = targetId;
        om.chatType = chatType.index;
        // A non-empty extra string wins over extraObject, so call beforeSotre() first if
        // extraObject changed after extra was set; messageType and chatType above must be
        // non-null.
        if (extra != null && extra.length() != 0) {
            om.extra = extra;
        } else if (extraObject != null) {
            om.extra = JSON.toJSONString(extraObject);
        }
        return om;
    }

    public ChatMessage prepare() {
        if (this.status == null) {
            this.status = MessageStatus.success;
        }
        // Only these four types get a typed extraObject; other types keep whatever extraObject
        // already holds.
        if (this.messageType == MessageType.REPLY_RECHARGE) {
            ExtraObjectReplyRecharge.prepare(this);
        } else if (this.messageType == MessageType.RECHARGE) {
            ExtraObjectRechargeRequest.prepare(this);
        } else if (this.messageType == MessageType.IMAGE) {
            ExtraObjectImage.prepare(this);
        } else if (this.messageType == MessageType.VOICE) {
            ExtraObjectVoice.prepare(this);
        }
        return this;
    }


    public void beforeSotre() {
        if (this.extraObject != null) {
            this.extra = JSON.toJSONString(this.extraObject);
        }
    }

    public boolean contentIsReadableFile() {
        return isReadablePath(content);
    }

    public static boolean isReadablePath(String path) {
        // Returns false for null, directories, missing paths or unreadable paths; an empty string
        // is not a file, so it also gives false.
        return path != null && new File(path).isFile() && new File(path).exists() && new File(path).canRead();
    }

    public static ChatMessage fromMessage(OriginalMessage m) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.messageId = m.msgId;
        chatMessage.sendTime = m.sendTime;
        // Direction is sender only when senderId matches SocketConnectedManager.socketId; for
        // received messages isRead is true only when state is 3.
        if (m.senderId != null && m.senderId.equals(SocketConnectedManager.socketId)) {
            chatMessage.direction = MessageDirection.sender;
        } else {
            chatMessage.direction = MessageDirection.receiver;
            chatMessage.isRead = m.state == 3;
        }
        chatMessage.status = MessageStatus.success;
        chatMessage.messageType = MessageType.of(m.msgType);
        chatMessage.chatType = ChatType.of(m.chatType);
        chatMessage.targetId = m.targetId;
        chatMessage.senderId = m.senderId;
        chatMessage.senderName = m.senderName;
        chatMessage.senderType = m.senderType;
        chatMessage.content = m.content;
        chatMessage.extra = m.extra;
        chatMessage.messageState = m.state;
        return chatMessage;
    }

    public static ChatMessage alertMessage(String txt) {
        ChatMessage chatMessage = new ChatMessage();
        // Alerts use a random UUID as id and leave direction null, so description() adds no prefix
        // to them.
        chatMessage.messageId = UUID.randomUUID().toString();
        chatMessage.sendTime = String.valueOf(System.currentTimeMillis());
        chatMessage.messageType = MessageType.TIPS;
        chatMessage.content = txt;
        return chatMessage;
    }

    /**
     * Picks preview text by messageType: the content, rendered HTML, a fixed label, or the
     * recharge channelName; messageType must be non-null for the switch.
     */
    private CharSequence descriptionInert() {
        CharSequence des = "";
        switch (messageType) {
            case TXT:
                des = this.content;
                break;
            case RICE_TXT:
                des = Html.fromHtml(this.content);
                break;
            case FILE:
                des = "文件";
                break;
            case VOICE:
                des = "语音";
                break;
            case IMAGE:
                des = "图片";
                break;
            case RECHARGE:
                // Relies on prepare() having set extraObject to the matching recharge class; any
                // other object fails the cast.
                des = ((ExtraObjectRechargeRequest) extraObject).channelName;
                break;
            case REPLY_RECHARGE:
                des = ((ExtraObjectReplyRecharge) extraObject).channelName;
                break;
            case ENTER_ROOM:
            case EXIT_ROOM:
                des = content;
                break;
            default:
                des = "未知消息";
        }
        return des;
    }

    public CharSequence description() {
        CharSequence des = descriptionInert();
        if (this.direction == MessageDirection.sender) {
            // Outgoing messages get a fixed prefix before the preview, e.g. a sent TXT "hi" shows
            // as that prefix plus "hi".
            return "我：" + des;
        }
        return des;
    }

    @Override
    public String toString() {
        return description().toString() + "   id :" + targetId;
    }

    /**
     * Equality and hashCode use messageId alone, so two objects for the same message match in sets
     * and lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatMessage message = (ChatMessage) o;

        return messageId.equals(message.messageId);

    }

    @Override
    public int hashCode() {
        return messageId.hashCode();
    }
}
