package com.service.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.service.ServerRule;
import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;
import com.service.database.MessageStoreManager;
import com.service.manager.HistoryMessageManager;
import com.service.manager.HistorySynchronizeController;
import com.service.manager.UnReadMessageManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1, B4, B7 through the app's own start against the chat server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {

    @Test
    public void appStartLogsInWithTheServersSocketId() throws Exception {
        String id = ServerRule.awaitLogin();
        assertEquals(id, SocketConnectedManager.socketId);
        assertTrue(ServiceSystem.isStart());
    }

    @Test
    public void sentGroupMessageReachesServerComesBackDeliveredAndIsStored() throws Exception {
        final String me = ServerRule.awaitLogin();
        final ChatMessage m = outgoing("room-1", "你好");
        ServiceSystem.sendMessage(m);

        idleUntil(() -> m.status == MessageStatus.success);
        Map<String, Object> onServer = serverMessage(m.messageId);
        assertEquals(me, onServer.get("senderId"));
        assertEquals("你好", onServer.get("content"));
        assertEquals(2, onServer.get("chatType"));
        idleUntil(() -> stored(m.messageId) != null && stored(m.messageId).status == MessageStatus.success);
    }

    @Test
    public void agentMessageIsReceivedStoredCountedUnreadAndAnswered() throws Exception {
        final String me = ServerRule.awaitLogin();
        Agent agent = Agent.connect("agent-b7");
        final String target = "room-b7-" + System.nanoTime();
        final String id = agent.say(target, "请问需要什么帮助");

        idleUntil(() -> ServerRule.receipts(id).contains(me));
        idleUntil(() -> stored(id) != null);
        ChatMessage got = stored(id);
        assertEquals(MessageDirection.receiver, got.direction);
        assertEquals(agent.socketId, got.senderId);
        assertEquals("请问需要什么帮助", got.content);
        assertEquals(1, UnReadMessageManager.instance().findTargetUnReadCount(target));

        UnReadMessageManager.instance().makeTargetReaded(target);
        assertEquals(0, UnReadMessageManager.instance().findTargetUnReadCount(target));
        idleUntil(() -> stored(id).isRead);
        agent.closeBlocking();
    }

    @Test
    public void historySyncFillsTargetMessages() throws Exception {
        ServerRule.awaitLogin();
        ServiceSystem.close();
        Agent agent = Agent.connect("agent-sync");
        final String target = "room-sync-" + System.nanoTime();
        String first = agent.say(target, "第一条");
        String second = agent.say(target, "第二条");
        idleUntil(() -> serverMessage(second) != null);
        assertTrue(HistoryMessageManager.instance().loadTargetHistory(target).isEmpty());

        HistorySynchronizeController.applySynchronized(target, 10);
        idleUntil(() -> HistoryMessageManager.instance().loadTargetHistory(target).size() == 2);
        List<ChatMessage> list = HistoryMessageManager.instance().loadTargetHistory(target);
        assertEquals(first, list.get(0).messageId);
        assertEquals("第二条", list.get(1).content);
        assertEquals(MessageDirection.receiver, list.get(1).direction);
        idleUntil(() -> stored(first) != null && stored(second) != null);
        agent.closeBlocking();
    }

    @Test
    public void closedSocketMarksQueuedMessageFailedAndNetworkBackReconnects() throws Exception {
        String before = ServerRule.awaitLogin();
        ServiceSystem.close();
        final ChatMessage m = outgoing("room-1", "发不出去");
        ServiceSystem.sendMessage(m);

        idleUntil(() -> m.status == MessageStatus.error);
        idleUntil(() -> stored(m.messageId) != null && stored(m.messageId).status == MessageStatus.error);
        assertNull(serverMessage(m.messageId));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        assertNotEquals(before, ServerRule.awaitLogin());
    }

    static ChatMessage outgoing(String target, String text) {
        ChatMessage m = ChatMessage.obtain();
        m.chatType = ChatType.GROUP;
        m.messageType = MessageType.TXT;
        m.direction = MessageDirection.sender;
        m.targetId = target;
        m.content = text;
        m.sendTime = String.valueOf(System.currentTimeMillis());
        return m;
    }

    static ChatMessage stored(String id) {
        for (ChatMessage m : MessageStoreManager.instance().queryAllMessageSynchronize()) {
            if (m.messageId.equals(id)) return m;
        }
        return null;
    }

    static Map<String, Object> serverMessage(String id) {
        for (Map<String, Object> m : ServerRule.messages()) {
            if (id.equals(m.get("msgId"))) return m;
        }
        return null;
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** A customer-service agent: just another socket. */
    static class Agent extends WebSocketClient {
        volatile String socketId;

        Agent(String name) {
            super(URI.create(ServerRule.socketUri(name)));
        }

        static Agent connect(String name) throws Exception {
            Agent agent = new Agent(name);
            assertTrue(agent.connectBlocking(5, TimeUnit.SECONDS));
            for (int i = 0; i < 100 && agent.socketId == null; i++) Thread.sleep(20);
            return agent;
        }

        String say(String target, String text) {
            String id = "agent-" + System.nanoTime();
            send("{\"msgId\":\"" + id + "\",\"chatType\":2,\"msgType\":1,\"content\":\"" + text + "\",\"targetId\":\"" + target + "\"}");
            return id;
        }

        @Override
        public void onMessage(String message) {
            if (JSON.parseObject(message).getIntValue("chatType") == 99) {
                socketId = JSON.parseObject(JSON.parseObject(message).getString("content")).getString("socketId");
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
