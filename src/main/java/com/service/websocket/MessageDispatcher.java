/*
 * Hands each ChatMessage to listeners kept in four static lists guarded by one lock.
 * dispatchMessage may be called from any thread: chat and group messages are first stored through
 * MessageStoreManager on the caller's thread, then the message is posted to a handler on the main
 * looper. There an outgoing message that is still waiting or has no status is sent through
 * SocketConnectedManager. The message then goes to matching target listeners, to group or custom
 * listeners by chat type, and finally to every global listener, all on the main thread.
 */
package com.service.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pair;

import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.database.MessageStoreManager;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageDispatcher {
    private static Object lock = new Object();
    private static ArrayList<ChatMessageListener> global = new ArrayList<>();
    /**
     * Pairs of target id and listener; a listener gets only messages whose targetId equals its id.
     */
    private static ArrayList<Pair<String, ChatMessageListener>> target = new ArrayList<>();
    private static ArrayList<ChatMessageListener> custom = new ArrayList<>();
    private static ArrayList<ChatMessageListener> groups = new ArrayList<>();
    private static MainThreadHandler handler = new MainThreadHandler();

    /**
     * The lists allow duplicates, so a listener registered twice is called twice for each message.
     */
    public static void registerCustonMessageListener(ChatMessageListener listener) {
        synchronized (lock) {
            custom.add(listener);
        }
    }

    public static void registerGlobalListener(ChatMessageListener listener) {
        synchronized (lock) {
            global.add(listener);
        }
    }

    public static void registerGroupMessageListener(ChatMessageListener listener) {
        synchronized (lock) {
            groups.add(listener);
        }
    }

    public static void registerTargetListener(String targetId, ChatMessageListener listener) {
        synchronized (lock) {
            target.add(new Pair<>(targetId, listener));
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry from global, custom and groups, but
     * every target pair holding this same listener instance is removed.
     */
    public static void unregisterListener(ChatMessageListener listener) {
        synchronized (lock) {
            global.remove(listener);
            custom.remove(listener);
            groups.remove(listener);
            Iterator<Pair<String, ChatMessageListener>> ti = target.iterator();
            while (ti.hasNext()) {
                Pair<String, ChatMessageListener> pair = ti.next();
                if (pair.second == listener) {
                    ti.remove();
                }
            }
        }
    }

    public static void dispatchMessage(ChatMessage msg) {
        if (msg.chatType == ChatType.CHAT || msg.chatType == ChatType.GROUP) {
            // Stored before posting, so the message is persisted before any listener sees it.
            MessageStoreManager.instance().insertMessage(msg);
        }
        Message.obtain(handler, 0, msg).sendToTarget();
    }

    /**
     * The lists are read under the lock and walked as copies, so a listener may register or
     * unregister from any thread, itself included, while a message is handed out.
     */
    private static <T> ArrayList<T> copy(ArrayList<T> list) {
        synchronized (lock) {
            return new ArrayList<>(list);
        }
    }

    private static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof ChatMessage) {
                ChatMessage m = (ChatMessage) msg.obj;
                // A null status counts as waiting and is set to wait before sending; messages in
                // other states are only delivered.
                if (m.direction == MessageDirection.sender && (m.status == MessageStatus.wait || m.status == null)) {
                    m.status = MessageStatus.wait;//发送
                    SocketConnectedManager.sendMessage(m);
                }
                for (Pair<String, ChatMessageListener> pair : copy(target)) {           //发送给指定目标
                    // The registered id is compared with equals, so a message with a null targetId
                    // reaches no target listener.
                    if (pair.first.equals(m.targetId)) {
                        pair.second.onMessage(m);
                    }
                }
                if (m.chatType == ChatType.GROUP) {//群聊消息
                    for (ChatMessageListener listener : copy(groups)) {
                        listener.onMessage(m);
                    }
                }
                if (m.chatType == ChatType.CUSTION) {//自定义
                    for (ChatMessageListener listener : copy(custom)) {
                        listener.onMessage(m);
                    }
                }
                for (ChatMessageListener listener : copy(global)) {//发给全局
                    listener.onMessage(m);
                }
            }
        }
    }
}
