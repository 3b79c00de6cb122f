/*
 * Keeps the chat conversations in display order and publishes the visible subset. init loads the
 * stored list and requests a history sync for each target. Live messages arrive through onMessage,
 * and history-sync and recall events make each conversation re-read its last message from
 * HistoryMessageManager. refreshConversationFromServiceRoom reconciles the list with
 * ServiceRoomManager's rooms and sorts it, and onStop writes the whole list back to the store.
 * Every change path ends in applyConversationChange.
 */
package com.service.manager;

import android.text.TextUtils;

import com.service.ServiceSystem;
import com.service.bean.ChatConverstaion;
import com.service.bean.ChatMessage;
import com.service.bean.ServiceRoom;
import com.service.database.MessageStoreManager;
import com.service.event.EventMessageHistorySynchronized;
import com.service.event.EventMessageRecall;
import com.service.event.OnConversationChange;
import com.service.websocket.ChatMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationManager implements ChatMessageListener {
    /**
     * Created eagerly, so the constructor's listener and EventBus registrations happen when the
     * class is first used.
     */
    private static ConversationManager instance = new ConversationManager();
    /**
     * Every known conversation, hidden ones included; index 0 is the top of the list.
     */
    LinkedList<ChatConverstaion> conversations = new LinkedList<>();
    /**
     * Visible subset of conversations in the same order, rebuilt only by applyConversationChange;
     * enableConversationsId holds their target ids at the same positions.
     */
    ArrayList<ChatConverstaion> enableConversations = new ArrayList<>();
    ArrayList<String> enableConversationsId = new ArrayList<>();

    public static ConversationManager instance() {
        return instance;
    }

    private ConversationManager() {
        ServiceSystem.registerGroupMessageListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads the list from the store and requests a history sync of size 20 per target. It posts
     * no change itself, so the visible lists stay as they were until the next
     * applyConversationChange.
     */
    public void init() {
        conversations.clear();
        conversations.addAll(MessageStoreManager.instance().queryAllConversationSynchronized());
        for (ChatConverstaion chatConverstaion : conversations) {
            HistorySynchronizeController.applySynchronized(chatConverstaion.targetId, 20);
        }
    }

    /**
     * A conversation whose history holds no message that is neither a welcome nor recalled keeps
     * its previous lastMessage text.
     */
    private void refreshEachLastMessageFromHostory() {
        for (ChatConverstaion converstaion : conversations) {
            ChatMessage message = HistoryMessageManager.instance().findTargetLastMessage(converstaion.targetId);
            if (message != null) {
                converstaion.lastMessage = message.description().toString();
            }
        }
        applyConversationChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void action(EventMessageHistorySynchronized event) {
        refreshEachLastMessageFromHostory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void action(EventMessageRecall event) {
        refreshEachLastMessageFromHostory();
    }

    @Override
    public void onMessage(ChatMessage msg) {
        ChatConverstaion conversation = null;
        // There is no break, so if several conversations share the target, the last one wins.
        for (ChatConverstaion chatConverstaion : conversations) {
            if (chatConverstaion.targetId != null && chatConverstaion.targetId.equals(msg.targetId)) {
                conversation = chatConverstaion;
            }
        }

        // Hidden conversations are searched too, so a message shows its own conversation again
        // instead of adding a second one for the same target.
        if (conversation != null) {
            conversation.lastMessage = msg.description().toString();
            // sendTime must be a decimal long; otherwise NumberFormatException is thrown here,
            // after lastMessage has changed and before the conversation moves.
            conversation.messageTime = Long.parseLong(msg.sendTime);
            conversations.remove(conversation);
            conversations.add(0, conversation);
            applyConversationChange();
            return;
        }

        // A message whose target matches no conversation and no room is dropped.
        ServiceRoom room = ServiceRoomManager.findRooms(msg.targetId);
        if (room != null) {
            // The new conversation starts without lastMessage and shows because enable is true.
            // Its text comes later, from the sync that createConversationFromRoom requests, not
            // from this message.
            addNewConversation(createConversationFromRoom(room));
            applyConversationChange();
        }
    }

    /**
     * A conversation is visible when it is enabled, fixed, or has non-empty lastMessage. For
     * example, one with enable and fix false and lastMessage "hi" is shown; the same one with
     * lastMessage null is hidden.
     */
    private void applyConversationChange() {
        enableConversations.clear();
        enableConversationsId.clear();
        for (ChatConverstaion it : conversations) {
            if (it.enable || it.fix || !TextUtils.isEmpty(it.lastMessage)) {
                enableConversations.add(it);
                enableConversationsId.add(it.targetId);
            }
        }
        // Each event carries its own copy of the visible conversations, which no later change refills.
        EventBus.getDefault().post(new OnConversationChange(new ArrayList<>(enableConversations)));
    }

    public void onStop() {
        MessageStoreManager.instance().insertAllChatConversations(new ArrayList<>(conversations));
    }

    private ChatConverstaion createConversationFromRoom(ServiceRoom room) {
        HistorySynchronizeController.applySynchronized(room.roomId, 50);
        ChatConverstaion c = new ChatConverstaion();
        c.targetId = room.roomId;
        c.name = room.name;
        c.lastMessage = null;
        c.messageTime = 0;
        c.headImg = room.headImg;
        c.busy = room.state;
        c.unReadCount = 0;
        c.enable = true;
        c.fix = room.isFix;
        c.listOrder = room.ord;
        return c;
    }

    private void addNewConversation(ChatConverstaion c) {
        conversations.add(0, c);
    }

    /**
     * Both flags are cleared on every conversation first. A conversation whose room is absent, or
     * is neither enabled nor fixed, stays in the list but shows only if it has lastMessage text.
     */
    public void refreshConversationFromServiceRoom() {
        for (ChatConverstaion it : conversations) {
            it.enable = false;
            it.fix = false;
        }

        List<ServiceRoom> rooms = ServiceRoomManager.rooms();
        for (ServiceRoom room : rooms) {
            if (room.enable || room.isFix) {
                ChatConverstaion conversation = null;
                for (ChatConverstaion it : conversations) {
                    // A conversation matches by room id or by the room's id as ownerId, and the
                    // first match wins.
                    if ((it.targetId != null && it.targetId.equals(room.roomId))
                            || (it.ownerId != null && it.ownerId.equals(room.id))) {
                        conversation = it;
                        break;
                    }
                }

                if (conversation == null) {
                    conversations.add(createConversationFromRoom(room));
                } else {
                    // Overwriting targetId repoints a conversation matched only by ownerId, so
                    // later messages for the room find it.
                    conversation.targetId = room.roomId;
                    conversation.enable = true;
                    conversation.headImg = room.headImg;
                    conversation.name = room.name;
                    conversation.busy = room.state;
                    conversation.fix = room.isFix;
                    conversation.listOrder = room.ord;
                }
            }
        }
        // Collections.sort is stable. For example, A with text and time 200, B with text and time
        // 100, C empty with listOrder 2 and D empty with listOrder 1 sort as A, B, D, C.
        Collections.sort(conversations, new Comparator<ChatConverstaion>() {
            @Override
            public int compare(ChatConverstaion lhs, ChatConverstaion rhs) {
                boolean leftEmpty = TextUtils.isEmpty(lhs.lastMessage);
                boolean rightEmpty = TextUtils.isEmpty(rhs.lastMessage);
                // Conversations with a message come before those without. Conversations with
                // messages sort newest first, as a new message moves its conversation to the top.
                // Empty ones sort by listOrder, the room's place in the server's list.
                return leftEmpty && rightEmpty ? lhs.listOrder - rhs.listOrder : !leftEmpty && !rightEmpty ? Long.compare(rhs.messageTime, lhs.messageTime) : leftEmpty ? 1 : -1;
            }
        });
        applyConversationChange();
    }
}
