/*
 * Runs the service until ServerRule reports a login, then closes the connection and sends a group
 * text message. The message must end up with error status both on the object and in
 * MessageStoreManager, and the server's received list must not contain its id. The test then calls
 * onAvailable on every network callback registered with the shadow ConnectivityManager and expects
 * the service to start again and log in with the same socket id as before.
 */
package com.service.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.service.ServerRule;
import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;
import com.service.database.MessageStoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat connection after the app's own start: a send while closed, and the reconnect when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {

    @Test
    public void closedSocketMarksQueuedMessageFailedAndNetworkBackReconnects() throws Exception {
        // before holds the socket id from the first login, for comparison after the reconnect.
        String before = ServerRule.awaitLogin();
        ServiceSystem.close();
        final ChatMessage m = ChatMessage.obtain();
        m.chatType = ChatType.GROUP;
        m.messageType = MessageType.TXT;
        m.direction = MessageDirection.sender;
        m.targetId = "room-1";
        m.content = "发不出去";
        m.sendTime = String.valueOf(System.currentTimeMillis());
        ServiceSystem.sendMessage(m);

        idleUntil(() -> m.status == MessageStatus.error);
        // stored() rescans the whole store on each call, so a null result just means the write has
        // not happened yet and the poll goes on.
        idleUntil(() -> stored(m.messageId) != null && stored(m.messageId).status == MessageStatus.error);
        for (Map<String, Object> onServer : ServerRule.messages()) {
            // The server records each received message under "msgId", so no entry may carry this
            // message's id.
            assertNotEquals(m.messageId, onServer.get("msgId"));
        }

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // Simulates the network returning by calling every callback the service registered,
            // passing no Network object.
            callback.onAvailable(null);
        }
        // at once, not after the 20 s retry
        idleUntil(ServiceSystem::isStart);
        // the same login is given the same socket id again
        assertEquals(before, ServerRule.awaitLogin());
    }

    /**
     * Linear scan over every stored message; returns null when no message has this id.
     */
    private static ChatMessage stored(String id) {
        for (ChatMessage m : MessageStoreManager.instance().queryAllMessageSynchronize()) {
            if (m.messageId.equals(id)) return m;
        }
        return null;
    }

    /**
     * Tries up to 250 rounds, running queued main-looper work before each check and sleeping 20 ms
     * after a failed one, so it waits at least 250 × 20 ms = 5 s before throwing AssertionError.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
