package com.service.manager;

import android.app.Application;

import com.service.AppBase;
import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageDirection;
import com.service.database.MessageStoreManager;
import com.service.event.EventUnReadMessageCount;
import com.service.websocket.ChatMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts received chat messages not yet read, per target. Each change posts the total as
 * EventUnReadMessageCount.
 */
public class UnReadMessageManager implements ChatMessageListener {

    private static UnReadMessageManager instance = new UnReadMessageManager();

    /**
     * targetId -> ids of its unread messages, so a message dispatched again is counted once.
     */
    private final HashMap<String, HashSet<String>> unread = new HashMap<>();
    private Application countedFor;

    private UnReadMessageManager() {
        ServiceSystem.registerMessageListener(this);
    }

    public static UnReadMessageManager instance() {
        return instance;
    }

    /**
     * Counts from the stored messages once per application start; a later login keeps the counts.
     */
    public void init() {
        if (countedFor == AppBase.application) {
            return;
        }
        countedFor = AppBase.application;
        ArrayList<ChatMessage> list = MessageStoreManager.instance().queryAllMessageSynchronize();
        synchronized (unread) {
            unread.clear();
            for (ChatMessage message : list) {
                count(message);
            }
        }
        post();
    }

    private static boolean isUnRead(ChatMessage msg) {
        return (msg.chatType == ChatType.CHAT || msg.chatType == ChatType.GROUP)
                && msg.direction == MessageDirection.receiver && !msg.isRead && msg.messageState != 10
                && msg.messageId != null && msg.targetId != null;
    }

    private void count(ChatMessage msg) {
        if (isUnRead(msg)) {
            HashSet<String> ids = unread.get(msg.targetId);
            if (ids == null) {
                ids = new HashSet<>();
                unread.put(msg.targetId, ids);
            }
            ids.add(msg.messageId);
        }
    }

    @Override
    public void onMessage(ChatMessage msg) {
        synchronized (unread) {
            if (msg.chatType == ChatType.RECALL_MESSAGE) {
                HashSet<String> ids = unread.get(msg.targetId);
                if (ids == null || !ids.remove(msg.content)) {
                    return;
                }
            } else if (isUnRead(msg)) {
                count(msg);
            } else {
                return;
            }
        }
        post();
    }

    /**
     * Clears the target's count and keeps its messages as read.
     */
    public void makeTargetReaded(String targetId) {
        synchronized (unread) {
            unread.remove(targetId);
        }
        final ArrayList<ChatMessage> read = new ArrayList<>();
        for (ChatMessage msg : HistoryMessageManager.instance().loadTargetHistory(targetId)) {
            if (!msg.isRead && msg.direction == MessageDirection.receiver) {
                msg.isRead = true;
                read.add(msg);
            }
        }
        if (!read.isEmpty()) {
            MessageStoreManager.instance().insertMessage(read);
        }
        post();
    }

    public int findTargetUnReadCount(String targetId) {
        synchronized (unread) {
            HashSet<String> ids = unread.get(targetId);
            return ids == null ? 0 : ids.size();
        }
    }

    private void post() {
        int total = 0;
        synchronized (unread) {
            for (HashSet<String> ids : unread.values()) {
                total += ids.size();
            }
        }
        EventBus.getDefault().post(new EventUnReadMessageCount(total));
    }
}
