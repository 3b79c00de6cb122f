/*
 * Holds chat history in memory as one ArrayListSet per target id. init loads every stored message,
 * turns any status other than success into error, groups the messages by target and sorts each
 * group oldest first. Group messages arrive through onMessage and sync results through marge,
 * which also stores the merged list. Recall messages reach eventListener, which takes the recalled
 * message out of memory, stores it as recalled and posts EventMessageRecall.
 */
package com.service.manager;

import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageStatus;
import com.service.database.MessageStoreManager;
import com.service.event.EventMessageRecall;
import com.service.utils.ArrayListSet;
import com.service.websocket.ChatMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryMessageManager implements ChatMessageListener {
    private static HistoryMessageManager instance = new HistoryMessageManager();
    HashMap<String, ArrayListSet> messsages = new HashMap<>();
    /**
     * Handles only RECALL_MESSAGE. A recall's content is the messageId to recall, looked up under
     * the recall's targetId.
     */
    private ChatMessageListener eventListener = new ChatMessageListener() {
        @Override
        public void onMessage(ChatMessage msg) {
            if (msg.chatType == ChatType.RECALL_MESSAGE) {
                List<ChatMessage> list = messsages.get(msg.targetId);
                if (list == null) {
                    return;
                }
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    ChatMessage it = list.get(i);
                    if (it.messageId != null && it.messageId.equals(msg.content)) {
                        index = i;
                        break;
                    }
                }

                // An unknown id, or one already removed, changes nothing and posts no event.
                if (index == -1) {
                    return;
                }

                // state 10 marks a recalled message
                ChatMessage message = list.get(index);
                message.messageState = 10;
                // The message leaves the in-memory list but is stored with state 10. If a later
                // init loads it back, loadTargetHistory still hides it.
                list.remove(index);
                MessageStoreManager.instance().insertMessage(message);
                EventBus.getDefault().post(new EventMessageRecall());
            }
        }
    };

    private HistoryMessageManager() {
        ServiceSystem.registerGroupMessageListener(this);
        ServiceSystem.registerMessageListener(eventListener);
    }

    public static HistoryMessageManager instance() {
        return instance;
    }

    public void init() {
        messsages.clear();
        ArrayList<ChatMessage> list = MessageStoreManager.instance().queryAllMessageSynchronize();
        HashMap<String, ArrayList<ChatMessage>> group = new HashMap<>();
        for (ChatMessage message : list) {
            // For example, a message stored with status wait loads as error.
            if (message.status != MessageStatus.success) {
                message.status = MessageStatus.error;
            }
            ArrayList<ChatMessage> ll = group.get(message.targetId);
            if (ll == null) {
                ll = new ArrayList<>();
                group.put(message.targetId, ll);
            }
            ll.add(message);
        }

        for (String key : group.keySet()) {
            ArrayList<ChatMessage> ll = group.get(key);
            Collections.sort(ll, new Comparator<ChatMessage>() {
                @Override
                public int compare(ChatMessage lhs, ChatMessage rhs) {
                    // Ascending sendTime puts the newest message last, and findTargetLastMessage
                    // scans backwards on that basis. A non-numeric sendTime throws
                    // NumberFormatException and aborts init.
                    return Long.compare(Long.parseLong(lhs.sendTime), Long.parseLong(rhs.sendTime));
                }
            });
            messsages.put(key, new ArrayListSet(ll));
        }
    }

    public ChatMessage findMessageById(String messageId) {
        for (String key : messsages.keySet()) {
            ArrayListSet list = messsages.get(key);
            for (ChatMessage chatMessage : list) {
                // The == test matches a null id to the first message with a null messageId.
                // Targets are searched in HashMap order and the first hit is returned.
                if (chatMessage.messageId == messageId
                        || (messageId != null && messageId.equals(chatMessage.messageId))) {
                    return chatMessage;
                }
            }
        }
        return null;
    }

    /**
     * The put is needed because a newly created set is not in the map yet.
     */
    public void addMessage(String targetId, List<ChatMessage> list) {
        ArrayListSet msgs = messsages.get(targetId);
        if (msgs == null) {
            msgs = new ArrayListSet();
        }

        msgs.addAll(list);
        messsages.put(targetId, msgs);
    }

    public ChatMessage findTargetLastMessage(String targetId) {
        ArrayListSet list = messsages.get(targetId);
        if (list != null && !list.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                ChatMessage msg = list.get(i);
                // Welcome and recalled messages are skipped. If the last two are a recalled
                // message and a welcome, the third from the end is returned; null comes back when
                // none qualifies.
                if (!msg.welcome && msg.messageState != 10) {
                    return msg;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void onMessage(ChatMessage msg) {
        // Only GROUP messages are kept here.
        if (msg.chatType == ChatType.GROUP) {
            ArrayListSet list = messsages.get(msg.targetId);
            if (list == null) {
                list = new ArrayListSet();
                messsages.put(msg.targetId, list);
            }
            list.add(msg);
        }
    }

    /**
     * A null targetId is ignored. The whole merged list for the target is stored, not only the new
     * messages.
     */
    public void marge(String targetId, List<ChatMessage> list) {
        if (targetId != null) {
            ArrayListSet local = messsages.get(targetId);
            if (local == null) {
                local = new ArrayListSet(list);
                messsages.put(targetId, local);
            }else{
                local.addAll(list);
            }
            MessageStoreManager.instance().insertMessage(local);
        }
    }

    public ArrayList<ChatMessage> loadTargetHistory(String target) {
        ArrayList<ChatMessage> list = messsages.get(target);
        // Returns a new list, so callers can change it without touching history; messages in state
        // 10 are left out.
        if (list == null) {
            list = new ArrayList<>();
        }

        ArrayList<ChatMessage> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChatMessage msg = list.get(i);
            if (msg.messageState != 10) {
                result.add(msg);
            }
        }
        return result;
    }
}
