/*
 * Turns raw socket JSON into a ChatMessage. A LOGIN-type frame carries the socket id in its
 * content; when that id differs from the stored one it is saved, ServiceSystem.initManager() runs
 * and an SEventSocketLoginChange is posted. While no socket id is known, each frame closes the
 * connection and yields null, and decode failures are logged and also give null.
 */
package com.service.websocket;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.event.SEventSocketLoginChange;

import org.greenrobot.eventbus.EventBus;

 public class MessageParser {

    public static ChatMessage parseMessage(String json) {
        ChatMessage message = null;
        try {
            OriginalMessage originalMessage = JSON.parseObject(json, OriginalMessage.class);
            if (originalMessage.chatType == ChatType.LOGIN.index) { //返回socketID
                // A null stored id becomes "", so the first non-empty id received always counts as
                // a change.
                String oldSocket = notNull(SocketConnectedManager.socketId);
                String socketId = JSON.parseObject(originalMessage.content).getString("socketId");
                if (!oldSocket.equals(socketId)) {
                    SocketConnectedManager.socketId = socketId;
                    ServiceSystem.initManager();
                    EventBus.getDefault().post(new SEventSocketLoginChange());
                }
            }

            if (SocketConnectedManager.socketId == null) {
                Log.e("websocket", "未获取到socketId");
                SocketConnectedManager.close();
            } else {
                message = ChatMessage.fromMessage(originalMessage);
                message.prepare();
            }
        } catch (Exception e) {
            Log.e("websocket", "message decode fail.", e);
        }
        return message;
    }

    public static String notNull(String target) {
        return target == null ? "" : target;
    }
}
