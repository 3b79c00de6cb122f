/*
 * Checks manager and dispatcher rules against the running test chat server. The rules are the
 * delivery timeout of group messages, conversation order and visibility in ConversationManager,
 * removing a listener during dispatch, refusing a multipart upload whose file cannot be read, and
 * playing one voice clip at a time. Tests that need a logged-in app call ServerRule.awaitLogin
 * first. The managers come from shared instance() objects, so tests clear conversations before
 * building their own room list through ServiceRoomManager.save and
 * refreshConversationFromServiceRoom. Time moves on Robolectric's paused main looper, with short
 * real sleeps for work on other threads.
 */
package com.service.manager;

import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.service.Config;
import com.service.ServerRule;
import com.service.bean.ChatConverstaion;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;
import com.service.bean.ServiceRoom;
import com.service.event.OnConversationChange;
import com.service.http.MultipartRequest;
import com.service.websocket.ChatMessageListener;
import com.service.websocket.MessageDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

    @Test
    public void groupMessageWithoutDeliveryFailsAfterNinetySeconds() throws Exception {
        ServerRule.awaitLogin();
        // Both messages wait for a delivery. Only the second gets a DELIVERY message, whose
        // content is its messageId.
        ChatMessage late = message("room-timeout", "late", MessageStatus.wait);
        ChatMessage acked = message("room-timeout", "acked", MessageStatus.wait);
        MessageDeliveryManager.instance().onMessage(late);
        MessageDeliveryManager.instance().onMessage(acked);
        ChatMessage delivery = message(null, acked.messageId, null);
        delivery.chatType = ChatType.DELIVERY;
        MessageDeliveryManager.instance().onMessage(delivery);

        // After 89 s of looper time the late message must still be waiting. Two more seconds pass
        // the 90 s mark. The loop then allows up to 100 rounds of 20 ms sleep plus looper idling,
        // about 2 s, for the error status to be set.
        ShadowLooper.idleMainLooper(89, TimeUnit.SECONDS);
        Thread.sleep(100);
        assertEquals(MessageStatus.wait, late.status);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && late.status != MessageStatus.error; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MessageStatus.error, late.status);
        // The acknowledged message became success and did not time out with the other.
        assertEquals(MessageStatus.success, acked.status);
    }

    @Test
    public void conversationsWithMessagesComeFirstNewestOnTopThenRoomsInServerOrder() throws Exception {
        ServerRule.awaitLogin();
        ConversationManager manager = ConversationManager.instance();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The shared manager may still hold conversations from earlier tests.
        manager.conversations.clear();
        // With no messages yet, the list follows ord 0 to 3, giving a, b, c, d.
        ServiceRoomManager.save(Arrays.asList(room("order-a", 0), room("order-b", 1), room("order-c", 2), room("order-d", 3)));
        manager.refreshConversationFromServiceRoom();
        assertEquals(Arrays.asList("order-a", "order-b", "order-c", "order-d"), ids(manager.conversations));

        // c gets time 100 and d gets 200. After the refresh, conversations with a last message
        // come first, newest first (d, c), followed by the rest in ord (a, b).
        for (ChatConverstaion it : manager.conversations) {
            if (it.targetId.equals("order-c")) {
                it.lastMessage = "older";
                it.messageTime = 100;
            } else if (it.targetId.equals("order-d")) {
                it.lastMessage = "newer";
                it.messageTime = 200;
            }
        }
        manager.refreshConversationFromServiceRoom();
        assertEquals(Arrays.asList("order-d", "order-c", "order-a", "order-b"), ids(manager.conversations));
        // Keeps the list that the last OnConversationChange event handed out, to check later that
        // the next change does not refill it.
        List<ChatConverstaion> shown = events.last;

        // sendTime "300" is newer than 200, so b moves to the top ahead of d and c.
        manager.onMessage(message("order-b", "newest", MessageStatus.success));
        EventBus.getDefault().unregister(events);
        // the list that the earlier change handed out is not refilled by the next one
        assertEquals(Arrays.asList("order-d", "order-c", "order-a", "order-b"), ids(shown));
        assertEquals(Arrays.asList("order-b", "order-d", "order-c", "order-a"), ids(manager.conversations));
        assertEquals("newest", manager.conversations.get(0).lastMessage);
        // a message to one room leaves the other rooms listed
        assertEquals(Arrays.asList("order-b", "order-d", "order-c", "order-a"), manager.enableConversationsId);
    }

    @Test
    public void messageForAHiddenConversationShowsItAgainWithoutASecondOne() throws Exception {
        ServerRule.awaitLogin();
        ConversationManager manager = ConversationManager.instance();
        manager.conversations.clear();
        // The room is saved enabled and then again disabled. The second refresh leaves
        // enableConversationsId empty.
        ServiceRoom room = room("hidden", 0);
        ServiceRoomManager.save(Arrays.asList(room));
        manager.refreshConversationFromServiceRoom();
        room.enable = false;
        ServiceRoomManager.save(Arrays.asList(room));
        manager.refreshConversationFromServiceRoom();
        assertEquals(Arrays.asList(), manager.enableConversationsId);

        manager.onMessage(message("hidden", "back", MessageStatus.success));
        // The message brings the room back as exactly one conversation, with no duplicate entry,
        // and enables it again.
        assertEquals(Arrays.asList("hidden"), ids(manager.conversations));
        assertEquals("back", manager.conversations.get(0).lastMessage);
        assertEquals(Arrays.asList("hidden"), manager.enableConversationsId);
    }

    @Test
    public void listenerThatUnregistersWhileHearingAMessageLeavesTheNextItsTurn() {
        final List<String> heard = new ArrayList<>();
        // This listener unregisters itself inside its own onMessage. The next listener must still
        // hear the same message.
        ChatMessageListener once = new ChatMessageListener() {
            @Override
            public void onMessage(ChatMessage msg) {
                heard.add("once");
                MessageDispatcher.unregisterListener(this);
            }
        };
        ChatMessageListener next = msg -> heard.add("next");
        MessageDispatcher.registerGlobalListener(once);
        MessageDispatcher.registerGlobalListener(next);
        ChatMessage custom = message("room-custom", "custom", MessageStatus.success);
        custom.chatType = ChatType.CUSTION;
        MessageDispatcher.dispatchMessage(custom);
        // Idling runs anything the dispatch posted to the main looper. next is then removed,
        // because registration is global and would outlast this test.
        shadowOf(Looper.getMainLooper()).idle();
        MessageDispatcher.unregisterListener(next);
        assertEquals(Arrays.asList("once", "next"), heard);
    }

    /**
     * getBody with a params entry pointing at a nonexistent file must throw AuthFailureError.
     */
    @Test(expected = AuthFailureError.class)
    public void uploadOfAFileThatCannotBeReadFailsInsteadOfGoingOutWithoutIt() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", new File("missing.voice"));
        new MultipartRequest<>(Request.Method.POST, Config.fileUpload(), params, Object.class, null).getBody();
    }

    @Test
    public void playingAnotherVoiceClipStopsTheOneBefore() throws Exception {
        // Every source reports 2000 ms, so playback can start. Starting clip b must stop clip a
        // first, and nothing completes because the looper is not advanced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        final List<String> calls = new ArrayList<>();
        AudioPlayManager player = new AudioPlayManager();
        for (final String clip : new String[]{"a", "b"}) {
            player.playAudio(File.createTempFile("clip-" + clip, ".voice").getPath(), new AudioPlayManager.AudioPlayListener() {
                public void onStart(String path) { calls.add(clip + " start"); }
                public void onStop(String path) { calls.add(clip + " stop"); }
                public void onComplete(String path) { calls.add(clip + " complete"); }
            });
        }
        assertEquals(Arrays.asList("a start", "a stop", "b start"), calls);
    }

    /** Keeps the list of the last conversation change, as the room list's screen receives it. */
    public static class Events {
        /**
         * The same list object the event carried, not a copy.
         */
        List<ChatConverstaion> last;

        @Subscribe
        public void on(OnConversationChange event) {
            last = event.list;
        }
    }

    private static List<String> ids(List<ChatConverstaion> list) {
        List<String> ids = new ArrayList<>();
        for (ChatConverstaion it : list) ids.add(it.targetId);
        return ids;
    }

    /**
     * roomId, id and name are all set to the same string. ord gives the room's place in the server
     * order.
     */
    private static ServiceRoom room(String roomId, int ord) {
        ServiceRoom room = new ServiceRoom();
        room.roomId = roomId;
        room.id = roomId;
        room.name = roomId;
        room.ord = ord;
        return room;
    }

    /**
     * A received text group message with the fixed sendTime "300". The caller may pass null for
     * target or status, as the delivery message does.
     */
    private static ChatMessage message(String target, String content, MessageStatus status) {
        ChatMessage m = ChatMessage.obtain();
        m.chatType = ChatType.GROUP;
        m.messageType = MessageType.TXT;
        m.direction = MessageDirection.receiver;
        m.targetId = target;
        m.content = content;
        m.status = status;
        m.sendTime = "300";
        return m;
    }
}
