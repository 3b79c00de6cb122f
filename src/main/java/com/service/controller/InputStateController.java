/*
 * Tracks which peers are typing in the open conversation and republishes that set whenever it
 * changes. A listener registered in control() filters incoming ChatMessages to the fragment's
 * target and routes INPUT_START and INPUT_END to handlers that update typingMember, keyed by the
 * message content. Each start also arms a 7-second timer on the fragment's view that finishes the
 * entry if no end arrives. onDesotry cancels those timers, clears both maps and unregisters the
 * listener.
 */
package com.service.controller;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.event.EventOnConversationTitleChange;
import com.service.ui.ChatConversationFragment;
import com.service.websocket.ChatMessageListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class InputStateController {

    private ChatConversationFragment fgm;
    private static final long DELAY = 7000;
    private HashMap<String, Runnable> delayMap = new HashMap<>();
    private HashMap<String, ChatMessage> typingMember = new HashMap<>();

    public InputStateController(ChatConversationFragment fgm) {
        this.fgm = fgm;
    }

    public void control() {
        ServiceSystem.registerMessageListener(messageStatusListener);
    }

    public void onDesotry() {
        for (Runnable r : delayMap.values()) {
            // Timers were posted on the fragment's view, so they must be removed through it; this
            // needs the view to still exist when onDesotry is called.
            fgm.getView().removeCallbacks(r);
        }
        delayMap.clear();
        typingMember.clear();

        ServiceSystem.unregisterMessageListener(messageStatusListener);
    }

    private ChatMessageListener messageStatusListener = new ChatMessageListener() {
        @Override
        public void onMessage(ChatMessage msg) {
            // Null targets are dropped first so the equals call below cannot throw.
            if (msg.targetId == null) {
                return;
            }
            if (!msg.targetId.equals(fgm.getTargetId())) {
                return;
            }

            if (msg.chatType == ChatType.INPUT_START) {
                handInputStart(msg);
            } else if (msg.chatType == ChatType.INPUT_END) {
                handInputFinish(msg);
            }
        }
    };

    private void refresh() {
        // Subscribers get a copy of the current keys, so later changes to typingMember do not
        // alter a list they already hold.
        EventBus.getDefault().post(new EventOnConversationTitleChange(fgm.title,new ArrayList<>(typingMember.keySet())));
    }

    private void handInputStart(final ChatMessage msg) {
        Log.i("clyde", "handInputStart");
        if (TextUtils.isEmpty(msg.content)) {
            return;
        }
        typingMember.put(msg.content, msg);

        View view = fgm.getView();
        // A repeated start cancels the earlier timer and restarts the countdown: starts at 0 s and
        // 5 s leave a single timer due at 12 s.
        Runnable runnable = delayMap.get(msg.content);
        if (runnable != null) {
            view.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                handInputFinish(msg);
            }
        };
        view.postDelayed(runnable, DELAY);
        delayMap.put(msg.content, runnable);
        refresh();
    }

    private void handInputFinish(final ChatMessage msg) {
        if (TextUtils.isEmpty(msg.content)) {
            return;
        }
        // Removing the timer here also covers the timeout path, where the runnable itself calls
        // this method after firing.
        Runnable runnable = delayMap.remove(msg.content);
        if (runnable != null) {
            fgm.getView().removeCallbacks(runnable);
        }
        typingMember.remove(msg.content);
        // The event is posted even when the key was not tracked, as with an INPUT_END for someone
        // never marked as typing.
        refresh();
    }
}
