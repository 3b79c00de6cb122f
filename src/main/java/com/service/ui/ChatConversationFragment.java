package com.service.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.s360.servicelibiary.R;
import com.service.Config;
import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.ChatType;
import com.service.bean.ExtraObjectImage;
import com.service.bean.ExtraObjectRechargeRequest;
import com.service.bean.ExtraObjectVoice;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;
import com.service.bean.QuickRechargeChannel;
import com.service.controller.FaceController;
import com.service.controller.InputStateController;
import com.service.controller.QuickMessageController;
import com.service.controller.UiActionController;
import com.service.database.WorkerThread;
import com.service.http.HTTP;
import com.service.manager.AudioPlayManager;
import com.service.manager.HistoryMessageManager;
import com.service.manager.HistorySynchronizeController;
import com.service.manager.MessageProcessManager;
import com.service.manager.UnReadMessageManager;
import com.service.ui.adapter.ChatConversationAdapter;
import com.service.websocket.ChatMessageListener;
import com.service.websocket.SocketConnectedManager;
import com.service.widget.ChatConversationItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One conversation with a service room, opened by services://&lt;package&gt;/conversation?title=&amp;targetId=.
 * It shows the room's stored history and then syncs it, shows the room's welcome text, and sends
 * text, emoji, images, voice notes and recharge requests as GROUP messages to the room.
 */
public class ChatConversationFragment extends Fragment {

    private static final int REQUEST_IMAGE = 0x301;
    private static final int REQUEST_RECORD_AUDIO = 0x302;

    public String title;
    public RecyclerView recyclerView;
    public AudioPlayManager audioPlayManager;

    private String targetId;
    private ChatConversationAdapter adapter;
    /**
     * The room's welcome text, shown among the messages by its time but never stored.
     */
    private ChatMessage welcome;
    /**
     * Whether INPUT_START went out without its INPUT_END yet.
     */
    private boolean typing;

    private UiActionController uiActionController;
    private FaceController faceController;
    private InputStateController inputStateController;
    private QuickMessageController quickMessageController;
    private HistorySynchronizeController historySynchronizeController;

    public static String title(Intent intent) {
        Uri uri = intent.getData();
        return uri == null ? null : uri.getQueryParameter("title");
    }

    public static ChatConversationFragment getInstance(Intent intent) {
        Uri uri = intent.getData();
        Bundle args = new Bundle();
        args.putString("title", title(intent));
        args.putString("targetId", uri == null ? null : uri.getQueryParameter("targetId"));
        ChatConversationFragment fgm = new ChatConversationFragment();
        fgm.setArguments(args);
        return fgm;
    }

    public String getTargetId() {
        return targetId;
    }

    public ChatConversationAdapter adapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        targetId = getArguments().getString("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgm_chat_conversation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        audioPlayManager = new AudioPlayManager();

        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ChatConversationItemDecoration());
        adapter = new ChatConversationAdapter(this, getActivity());
        adapter.itemClickListener = new ChatConversationItemClickListener(this);
        recyclerView.setAdapter(adapter);

        uiActionController = new UiActionController(this);
        uiActionController.control();
        faceController = new FaceController(this);
        faceController.control();
        inputStateController = new InputStateController(this);
        inputStateController.control();
        quickMessageController = new QuickMessageController(this);
        quickMessageController.control();
        historySynchronizeController = new HistorySynchronizeController(this);

        // The dispatcher compares every target key with equals, so a null key is never added.
        if (targetId != null) {
            ServiceSystem.registerMessageListener(targetId, messageListener);
        }

        setAdapterData(HistoryMessageManager.instance().loadTargetHistory(targetId));
        scroolToEndIfNeed();
        historySynchronizeController.synchronize();
        loadWelcomeMessage();
        UnReadMessageManager.instance().makeTargetReaded(targetId);
    }

    @Override
    public void onDestroyView() {
        // The input state controller removes its timeouts through the view, so it goes first.
        inputStateController.onDesotry();
        ServiceSystem.unregisterMessageListener(messageListener);
        historySynchronizeController.onDestory();
        uiActionController.onDestory();
        audioPlayManager.release();
        sendTypeFinishMessage();
        // Messages that came in while the room was open have been seen.
        UnReadMessageManager.instance().makeTargetReaded(targetId);
        super.onDestroyView();
    }

    /**
     * New messages of the room are added at the end; known ones (a sent message whose status
     * changed) replace their row. A recall removes the recalled message.
     */
    private ChatMessageListener messageListener = new ChatMessageListener() {
        @Override
        public void onMessage(ChatMessage msg) {
            if (msg.chatType == ChatType.RECALL_MESSAGE) {
                List<ChatMessage> list = adapter.data();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).messageId.equals(msg.content)) {
                        list.remove(i);
                        adapter.setData(list);
                        break;
                    }
                }
                return;
            }
            if (msg.chatType != ChatType.CHAT && msg.chatType != ChatType.GROUP) {
                return;
            }
            int index = adapter.indexOf(msg);
            if (index == -1) {
                adapter.addData(msg);
                scroolToEndIfNeed();
            } else {
                adapter.setData(index, msg);
            }
        }
    };

    /**
     * Shows the given history, with the welcome message put in by its time.
     */
    public void setAdapterData(List<ChatMessage> list) {
        ArrayList<ChatMessage> data = new ArrayList<>(list);
        if (welcome != null) {
            data.remove(welcome);
            int index = data.size();
            while (index > 0 && time(data.get(index - 1)) > time(welcome)) {
                index--;
            }
            data.add(index, welcome);
        }
        adapter.setData(data);
    }

    private static long time(ChatMessage message) {
        try {
            return Long.parseLong(message.sendTime);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Scrolls to the last message unless the user has scrolled further up than the last few
     * rows.
     */
    public void scroolToEndIfNeed() {
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION || last >= count - 3) {
            recyclerView.scrollToPosition(count - 1);
        }
    }

    /**
     * The welcome text comes as the data string of {"code":0,"data":"…"}; nothing shows
     * without one.
     */
    private void loadWelcomeMessage() {
        HTTP.post(new StringRequest(Request.Method.GET, Config.welcomeMsg(targetId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String text;
                try {
                    JSONObject base = JSON.parseObject(response);
                    text = base.getIntValue("code") == 0 ? base.getString("data") : null;
                } catch (Exception e) {
                    text = null;
                }
                if (TextUtils.isEmpty(text) || adapter == null || getView() == null) {
                    return;
                }
                ChatMessage message = new ChatMessage();
                message.messageId = "welcome-" + targetId;
                message.sendTime = String.valueOf(System.currentTimeMillis());
                message.direction = MessageDirection.receiver;
                message.status = MessageStatus.success;
                message.messageType = MessageType.TXT;
                message.chatType = ChatType.GROUP;
                message.targetId = targetId;
                message.content = text;
                message.isRead = true;
                message.welcome = true;
                welcome = message;
                setAdapterData(adapter.data());
                scroolToEndIfNeed();
            }
        }, null));
    }

    private ChatMessage obtainMessage(MessageType type) {
        ChatMessage message = ChatMessage.obtain();
        message.chatType = ChatType.GROUP;
        message.messageType = type;
        message.direction = MessageDirection.sender;
        message.status = MessageStatus.sending;
        message.targetId = targetId;
        message.senderId = SocketConnectedManager.socketId;
        message.sendTime = String.valueOf(System.currentTimeMillis());
        return message;
    }

    /**
     * Shows the message at once, then hands it on: MessageProcessManager uploads files first and
     * sends, and the status changes come back through the room's listener.
     */
    private void sendMessage(ChatMessage message) {
        adapter.addData(message);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        MessageProcessManager.processMessage(message);
    }

    public void sendTxtMessage(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        ChatMessage message = obtainMessage(MessageType.TXT);
        message.content = txt;
        sendMessage(message);
    }

    public void sendVoiceMessage(String path, long ms) {
        ChatMessage message = obtainMessage(MessageType.VOICE);
        message.content = path;
        message.extraObject = ExtraObjectVoice.from(path, ms, null);
        sendMessage(message);
    }

    private void sendImageMessage(String path) {
        ChatMessage message = obtainMessage(MessageType.IMAGE);
        message.content = path;
        message.extraObject = ExtraObjectImage.from(path, null);
        sendMessage(message);
    }

    public void sendRechargeRequestMessage(QuickRechargeChannel channel) {
        ChatMessage message = obtainMessage(MessageType.RECHARGE);
        message.content = channel.channelName;
        message.extraObject = new ExtraObjectRechargeRequest(channel.channelId, channel.channelName);
        sendMessage(message);
    }

    public void sendTypeBeginMessage() {
        typing = true;
        sendInputState(ChatType.INPUT_START);
    }

    /**
     * Sent only after a begin, so closing the keyboard or an empty input does not repeat it.
     */
    public void sendTypeFinishMessage() {
        if (typing) {
            typing = false;
            sendInputState(ChatType.INPUT_END);
        }
    }

    /**
     * Typing states go straight to the socket and are dropped while it is closed; they are
     * neither shown nor stored.
     */
    private void sendInputState(ChatType chatType) {
        ChatMessage message = ChatMessage.obtain();
        message.chatType = chatType;
        message.messageType = MessageType.UNKNOWN;
        message.targetId = targetId;
        message.content = SocketConnectedManager.socketId;
        ServiceSystem.sendMessageDirectIfConnected(JSON.toJSONString(message.toOriginalMessage()));
    }

    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_IMAGE);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "无法打开相册", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The picked image is copied into the cache on the worker thread, so its path can be read
     * and uploaded whatever the picker's uri was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        final File file = new File(getActivity().getCacheDir(), "image-" + System.currentTimeMillis());
        final InputStream in;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_LONG).show();
            return;
        }
        WorkerThread.worker(new Runnable() {
            @Override
            public void run() {
                final boolean copied = copy(in, file);
                WorkerThread.ui(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        if (copied) {
                            sendImageMessage(file.getAbsolutePath());
                        } else {
                            Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    private static boolean copy(InputStream in, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void requestAudioRecordPermission() {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
    }
}
