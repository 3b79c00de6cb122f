/*
 * Tracks delivery of outgoing group messages. A GROUP message with status wait starts a 90-second
 * timer keyed by its messageId. A DELIVERY message whose content is that id cancels the timer,
 * marks the message success and dispatches it again. A timer that fires first marks the message
 * error and dispatches it.
 */
package com.service.manager;

import android.os.Handler;

import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.MessageStatus;
import com.service.websocket.ChatMessageListener;
import com.service.websocket.MessageDispatcher;

import java.util.HashMap;

public class MessageDeliveryManager implements ChatMessageListener {

    private static final long TIMEOUT = 90000;

    private static MessageDeliveryManager instance = new MessageDeliveryManager();

    public static MessageDeliveryManager instance() {
        return instance;
    }

    public void init() {

    }

    private HashMap<String, TimeoutWaiting> waiting = new HashMap<>();

    /**
     * Bound to the Looper of the thread that first uses the class, where every timer runs.
     */
    private Handler handler = new Handler();

    private MessageDeliveryManager() {
        ServiceSystem.registerMessageListener(this);
    }

    @Override
    public void onMessage(ChatMessage msg) {
        if (msg.chatType == ChatType.GROUP) {
            TimeoutWaiting wait = waiting.get(msg.messageId);
            if (wait != null) {
                // A repeated message with the same id cancels its earlier timer, so the 90-second
                // window restarts instead of running twice.
                handler.removeCallbacks(wait);
            }
            if (msg.status == MessageStatus.wait) {
                wait = new TimeoutWaiting(msg);
                waiting.put(msg.messageId, wait);
                handler.postDelayed(wait, TIMEOUT);
            }
        } else if (msg.chatType == ChatType.DELIVERY) {
            TimeoutWaiting wait = waiting.remove(msg.content);
            if (wait != null) {
                handler.removeCallbacks(wait);
                wait.message.status = MessageStatus.success;
                MessageDispatcher.dispatchMessage(wait.message);
            } else {
                // Without a pending timer, for example after a timeout already marked the message
                // error, a late receipt still finds it in history and turns it into success.
                ChatMessage message = HistoryMessageManager.instance().findMessageById(msg.content);
                if (message != null && message.status != MessageStatus.success) {
                    message.status = MessageStatus.success;
                    MessageDispatcher.dispatchMessage(message);
                }
            }
        }
    }

    private class TimeoutWaiting implements Runnable {
        public TimeoutWaiting(ChatMessage message) {
            this.message = message;
        }

        public ChatMessage message;

        @Override
        public void run() {
            waiting.remove(message.messageId);
            message.status = MessageStatus.error;
            MessageDispatcher.dispatchMessage(message);
        }
    }
}
