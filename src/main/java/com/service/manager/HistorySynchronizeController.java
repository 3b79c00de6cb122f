/*
 * Keeps one chat screen's history in step with the server. An instance registers on EventBus for
 * its fragment and reloads the fragment's list whenever a sync finishes; onDestory unregisters it.
 * synchronize picks how many messages to request from the time since the target's last sync, which
 * is kept in shared preferences. It then calls the static applySynchronized, which
 * ConversationManager also uses.
 */
package com.service.manager;

import android.util.Pair;

import com.android.volley.Request;
import com.service.Config;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.database.WorkerThread;
import com.service.event.EventMessageHistorySynchronized;
import com.service.http.HTTP;
import com.service.http.HttpListener;
import com.service.http.ObjectListPagerRequest;
import com.service.ui.ChatConversationFragment;
import com.service.utils.EasySp;
import com.service.websocket.OriginalMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistorySynchronizeController {

    /**
     * Interval thresholds in milliseconds that choose the request size in synchronize.
     */
    private static final long TWELVE_HOURSE = 12 * 60 * 60 * 1000;
    private static final long TWO_HOURSE = 2 * 60 * 60 * 1000;
    private static final long THIRTY_MIMUTE = 30 * 60 * 1000;
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    private static final long THREE_DAY = 3 * ONE_DAY;
    private static final long TEN_MIMUTE = 10 * 60 * 1000;

    /**
     * The screen this instance feeds; it supplies the target id and receives the reloaded list.
     */
    private ChatConversationFragment fgm;

    public HistorySynchronizeController(ChatConversationFragment fgm) {
        this.fgm = fgm;
        EventBus.getDefault().register(this);
    }

    /**
     * Must be called when the screen goes away, or EventBus keeps this instance and its fragment
     * registered.
     */
    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void action(EventMessageHistorySynchronized event) {
        List<ChatMessage> list = HistoryMessageManager.instance().loadTargetHistory(fgm.getTargetId());
        fgm.setAdapterData(list);
        fgm.scroolToEndIfNeed();
    }

    /**
     * Longer gaps request more messages. A last sync five hours ago is over two hours but not
     * twelve, so 60 are requested. Within ten minutes the count stays 0 and nothing is sent.
     */
    public void synchronize() {
        String targetId = fgm.getTargetId();
        if (targetId != null) {
            long lastSynchronizedTime = lastSynchronizeTime(targetId);
            long synchronizedInterval = System.currentTimeMillis() - lastSynchronizedTime;

            int synchronizeCount = 0;
            // The -1 default means no sync was recorded; its interval would also exceed three
            // days, giving the same 500.
            if (lastSynchronizedTime == -1) {
                synchronizeCount = 500;
            } else if (synchronizedInterval > THREE_DAY) {
                synchronizeCount = 500;
            } else if (synchronizedInterval > ONE_DAY) {
                synchronizeCount = 250;
            } else if (synchronizedInterval > TWELVE_HOURSE) {
                synchronizeCount = 150;
            } else if (synchronizedInterval > TWO_HOURSE) {
                synchronizeCount = 60;
            } else if (synchronizedInterval > THIRTY_MIMUTE) {
                synchronizeCount = 30;
            } else if (synchronizedInterval > TEN_MIMUTE) {
                synchronizeCount = 15;
            }

            if (synchronizeCount > 0) {
                applySynchronized(targetId, synchronizeCount);
            }
        }
    }

    private static long lastSynchronizeTime(String targetId) {
        // One preference key per target; -1 means no sync time has been stored.
        return EasySp.spLong("KEY_SYNC_TIME-" + targetId, -1);
    }

    static void storeLastSynchronizeTime(String targetId) {
        // Stores the current time, so the next synchronize for this target measures from this
        // response.
        EasySp.sp(new Pair<String, Long>("KEY_SYNC_TIME-" + targetId, System.currentTimeMillis()));
    }

    /**
     * Messages are converted on the worker thread, keeping only CHAT and GROUP messages. marge
     * runs on the UI thread, where live messages and the screens use the same lists, even when
     * none remain. The sync time is stored after every successful response, but the event is
     * posted only when messages were received.
     */
    public static void applySynchronized(final String targetId, int size) {
        HTTP.post(new ObjectListPagerRequest<OriginalMessage>(Request.Method.GET, Config.chatHistory(targetId, size), OriginalMessage.class, new HttpListener<List<OriginalMessage>>() {
            @Override
            public void onSuccess(final List<OriginalMessage> target) {
                WorkerThread.worker(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<ChatMessage> messages = new ArrayList<>(target.size());
                        for (OriginalMessage originalMessage : target) {
                            ChatMessage cm = ChatMessage.fromMessage(originalMessage).prepare();
                            if (cm.chatType == ChatType.CHAT || cm.chatType == ChatType.GROUP) {
                                messages.add(cm);
                            }
                        }

                        WorkerThread.ui(new Runnable() {
                            @Override
                            public void run() {
                                HistoryMessageManager.instance().marge(targetId, messages);
                                storeLastSynchronizeTime(targetId);
                                if (!messages.isEmpty()) {
                                    EventBus.getDefault().post(new EventMessageHistorySynchronized());
                                }
                            }
                        });
                    }
                });
            }
        }));
    }
}
