/*
 * Runs the customer-service screens end to end under Robolectric. Each test logs the app in to the
 * test chat server through ServerRule, opens the room list the way the game does through
 * AppActivity.openService, opens a room from it, and acts on its views while an Agent websocket
 * client plays the service side. Every activity is built through start, so tearDown can pause,
 * stop and destroy it, and tearDown also closes the agent. The main looper stays paused: waitFor
 * advances it in 20 ms steps between real sleeps until a condition holds. Screens are read through
 * view ids and text, and the server's side through ServerRule.messages and receipts. room-1 is
 * listed as 在线客服 and room-2 as 充值客服.
 */
package com.service.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qp365.project.ChatConversationActivity;
import com.qp365.project.ConversationListActivity;
import com.s360.servicelibiary.R;
import com.service.ServerRule;
import com.service.ServiceSystem;
import com.service.bean.ChatMessage;
import com.service.bean.MessageDirection;
import com.service.bean.MessageStatus;
import com.service.bean.MessageType;
import com.service.database.MessageStoreManager;
import com.service.utils.EasySp;
import com.service.websocket.SocketConnectedManager;
import com.service.widget.VoicePlayView;

import org.cocos2dx.lua.AppActivity;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer-service screens as a user runs them from the game's AppActivity.openService, with
 * the chat server's stand-in running and an agent on a second socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    private Application app;
    /**
     * Controllers of every activity the test built, so tearDown can run them down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set only by tests that need the service side.
     */
    private Agent agent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with the app's socket open and SocketConnectedManager.socketId matching
        // the id the server gave it.
        ServerRule.awaitLogin();
    }

    @After
    public void tearDown() {
        // Activities are run down in lifecycle order: pause, then stop, then destroy.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        if (agent != null) agent.close();
    }

    @Test
    public void b2_openServiceListsTheRooms() throws Exception {
        RecyclerView list = openList();
        View row = row(list, "在线客服");
        // The online room's row is expected to show busyView. The recharge room only has to be
        // listed.
        assertEquals(View.VISIBLE, row.findViewById(R.id.busyView).getVisibility());
        assertNotNull(row(list, "充值客服"));
    }

    @Test
    public void b2_notConnectedThenServerErrorWithRetry() throws Exception {
        // With the service closed and no socket id, the list opens showing the not-connected text
        // and no retry button.
        ServiceSystem.close();
        SocketConnectedManager.socketId = null;
        ConversationListActivity activity = start(ConversationListActivity.class, null);
        View errorView = activity.findViewById(R.id.errorView);
        assertEquals("服务未连接", ((TextView) errorView.findViewById(R.id.ev_errorText)).getText().toString());
        assertEquals(View.GONE, errorView.findViewById(R.id.ev_retryView).getVisibility());
        // connecting logs in again, and the list follows
        ServiceSystem.start();
        // The returned id is the one the server knows; it is restored later, after the refused
        // case.
        String socketId = ServerRule.awaitLogin();
        waitFor(() -> row(list(activity), "在线客服") != null);
        // Waits for both rooms' history sync, so later toasts and changes come from this test.
        roomsSynced();

        // An id the server does not know makes the list's request fail.
        SocketConnectedManager.socketId = "unknown-socket";
        ConversationListActivity refused = start(ConversationListActivity.class, null);
        View error = refused.findViewById(R.id.errorView);
        // refused twice: the list refreshes on creation and again on its first resume
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(View.VISIBLE, error.findViewById(R.id.ev_errorView).getVisibility());
        assertEquals("加载失败，请稍后重试", ((TextView) error.findViewById(R.id.ev_errorText)).getText().toString());
        // With the real id back, retry must load the rooms and hide the error view.
        SocketConnectedManager.socketId = socketId;
        error.findViewById(R.id.ev_retryView).performClick();
        waitFor(() -> row(list(refused), "充值客服") != null && error.getVisibility() == View.GONE);
    }

    @Test
    public void b3_roomOpensWithTitleWelcomeHistoryAndChannels() throws Exception {
        // written while the app is away: it comes with the room's history
        ServiceSystem.close();
        // The agent writes to room-2 while the app's service is closed. The room, opened later
        // through openList, must show it after the welcome text.
        agent = new Agent();
        agent.message(MessageType.TXT, "room-2", "昨天的留言 " + UUID.randomUUID());
        // The random suffix keeps the text from matching history left by earlier tests.
        String text = agent.sent;
        ChatConversationFragment fgm = openRoom(openList(), "充值客服");
        TextView title = (TextView) fgm.getActivity().findViewById(R.id.titleTxtView);
        assertEquals("充值客服", title.getText().toString());
        waitFor(() -> shown(fgm, "您好，充值请选择下方的充值方式。"));
        waitFor(() -> shown(fgm, text));
        // The quick list holds the room's recharge channels and must be visible once 扫码充值 appears.
        RecyclerView quick = (RecyclerView) fgm.getView().findViewById(R.id.quickMessageView);
        waitFor(() -> find(quick, "扫码充值") != null);
        assertEquals(View.VISIBLE, quick.getVisibility());
    }

    @Test
    public void b4_textIsDeliveredAndAFailedSendIsResent() throws Exception {
        ChatConversationFragment fgm = openRoom(openList(), "在线客服");
        EditText input = (EditText) fgm.getView().findViewById(R.id.txtInput);
        // The trailing space is kept. Opening the face pager and tapping the first item of its
        // first page appends that face's text after the space.
        input.setText("你好 ");
        fgm.getView().findViewById(R.id.face).performClick();
        ViewPager faces = (ViewPager) fgm.getView().findViewById(R.id.faceViewPager);
        waitFor(() -> faces.getChildCount() > 0);
        ((ViewGroup) faces.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("你好 \uD83D\uDE00", input.getText().toString());
        fgm.getView().findViewById(R.id.send).performClick();
        // Sending clears the input and appends the message last, with status wait until the
        // server's answer turns it to success.
        assertEquals("", input.getText().toString());
        ChatMessage sent = last(fgm);
        assertEquals(MessageStatus.wait, sent.status);
        waitFor(() -> sent.status == MessageStatus.success);
        assertEquals(View.GONE, rowOf(fgm, sent).findViewById(R.id.sending).getVisibility());
        // The server stored the content exactly as typed, including the face.
        assertTrue(stored(sent.messageId).get("content").equals("你好 \uD83D\uDE00"));

        // With the service closed, a send is expected to end in error, with the failure icon
        // shown.
        ServiceSystem.close();
        fgm.sendTxtMessage("没有连接时发的");
        // The id is kept because the room may replace the object with one read back from the
        // store, so later lookups go by id.
        String failedId = last(fgm).messageId;
        ChatMessage failed = last(fgm);
        waitFor(() -> failed.status == MessageStatus.error);
        assertEquals(View.VISIBLE, rowOf(fgm, failed).findViewById(R.id.sendFailure).getVisibility());
        ServiceSystem.start();
        ServerRule.awaitLogin();
        // Tapping the failure icon opens a confirm dialog, and its ok button sends the message
        // again.
        rowOf(fgm, failed).findViewById(R.id.sendFailure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否重新发送", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // the room may show the message as read back from the store by now
        waitFor(() -> byId(fgm, failedId).status == MessageStatus.success);
        assertNotNull(stored(failedId));
    }

    @Test
    public void b4_ownMessageStaysOwnAfterOpeningTheServiceAgain() throws Exception {
        ChatConversationFragment fgm = openRoom(openList(), "在线客服");
        fgm.sendTxtMessage("我自己的 " + UUID.randomUUID());
        ChatMessage sent = last(fgm);
        waitFor(() -> sent.status == MessageStatus.success);
        // leave, and open the service again as the same user: the room's history comes again
        tearDown();
        // tearDown already ran these controllers down, so clearing stops the real tearDown from
        // doing it twice.
        started.clear();
        long again = System.currentTimeMillis();
        RecyclerView list = openList();
        // The sync time must be at or after the reopen, which shows that this history sync is a
        // new one and not the earlier sync.
        waitFor(() -> EasySp.spLong("KEY_SYNC_TIME-room-1", -1) >= again);
        ChatConversationFragment reopened = openRoom(list, "在线客服");
        waitFor(() -> byId(reopened, sent.messageId) != null);
        assertEquals(MessageDirection.sender, byId(reopened, sent.messageId).direction);
        // The row taken from history must contain the sendFailure view, as the row of an own
        // message does.
        assertNotNull(rowOf(reopened, byId(reopened, sent.messageId)).findViewById(R.id.sendFailure));
        // The store also keeps the message as sent by this user.
        for (ChatMessage m : MessageStoreManager.instance().queryAllMessageSynchronize()) {
            if (m.messageId.equals(sent.messageId)) assertEquals(MessageDirection.sender, m.direction);
        }
    }

    @Test
    public void b5_pickedImageIsUploadedThenSent() throws Exception {
        ChatConversationFragment fgm = openRoom(openList(), "在线客服");
        fgm.getView().findViewById(R.id.picture).performClick();
        // The picture button starts ACTION_PICK for a result. The result is fed back as a file Uri
        // to a copy of an app resource png.
        Intent pick = shadowOf(fgm.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("src/main/res/mipmap/ic_chat_default_img.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(fgm.getActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Waits until the own image message exists and has been uploaded and sent.
        waitFor(() -> mine(fgm, MessageType.IMAGE) != null && mine(fgm, MessageType.IMAGE).status == MessageStatus.success);
        ChatMessage image = mine(fgm, MessageType.IMAGE);
        Map<String, Object> stored = stored(image.messageId);
        // The server stored the image's type code, content equal to the message content, and an
        // extra carrying the picture's width of 96.
        assertEquals(5, stored.get("msgType"));
        assertEquals(image.content, stored.get("content"));
        assertTrue(String.valueOf(stored.get("extra")).contains("\"width\":96"));
        assertNotNull(rowOf(fgm, image).findViewById(R.id.photoView));

        // a file the server cannot read as an image: the upload fails and the message with it
        File text = File.createTempFile("picked", ".txt");
        // A file that is not an image: the upload is expected to fail and the message with it.
        Files.write(text.toPath(), "not an image".getBytes("UTF-8"));
        fgm.getView().findViewById(R.id.picture).performClick();
        pick = shadowOf(fgm.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(fgm.getActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // A new last message must end in error, and the server must not store it.
        waitFor(() -> last(fgm) != image && last(fgm).status == MessageStatus.error);
        assertEquals(View.VISIBLE, rowOf(fgm, last(fgm)).findViewById(R.id.sendFailure).getVisibility());
        assertNull(stored(last(fgm).messageId));
    }

    @Test
    public void b6_shortRecordingRefusedVoiceFileUploadedAndPlayed() throws Exception {
        ChatConversationFragment fgm = openRoom(openList(), "在线客服");
        // Recording is allowed, and any media source reports 2300 ms.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2300, 0));
        fgm.getView().findViewById(R.id.voice).performClick();
        View hold = fgm.getView().findViewById(R.id.voiceInput);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // Pressing shows the record layout. Releasing after only 500 ms of looper time is too
        // short: a toast appears and no voice message is added.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, fgm.getView().findViewById(R.id.voiceRecordLayout).getVisibility());
        // held for half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("录音时间太短了", ShadowToast.getTextOfLatestToast());
        assertNull(mine(fgm, MessageType.VOICE));

        File voice = File.createTempFile("voice", ".voice");
        // A small file with an AMR-style header is sent directly through sendVoiceMessage with a
        // 2300 ms duration, without recording.
        Files.write(voice.toPath(), "#!AMR\n0123456789".getBytes("UTF-8"));
        fgm.sendVoiceMessage(voice.getAbsolutePath(), 2300);
        ChatMessage sent = last(fgm);
        waitFor(() -> sent.status == MessageStatus.success);
        // The server stored the voice type code and an extra with duration 2300.
        assertEquals(4, stored(sent.messageId).get("msgType"));
        assertTrue(String.valueOf(stored(sent.messageId).get("extra")).contains("\"duration\":2300"));
        View play = rowOf(fgm, sent).findViewById(R.id.voicePlayLayout);
        // Tapping the row starts playback, and its VoicePlayView's AnimationDrawable must be
        // running.
        play.performClick();
        assertTrue(((AnimationDrawable) ((VoicePlayView) ((ViewGroup) play).getChildAt(0)).getDrawable()).isRunning());
    }

    @Test
    public void b7_agentReplyTypingAndTheListMovesTheRoomUp() throws Exception {
        // The list is open before the agent writes, so the change has to arrive live.
        RecyclerView list = openList();
        agent = new Agent();
        String reply = "客服回复 " + UUID.randomUUID();
        agent.message(MessageType.TXT, "room-2", reply);
        String replyId = agent.id;
        // The recharge room must become the first row, with the reply as its description and an
        // unread count of 1. The server must then record a delivery receipt for the reply.
        waitFor(() -> row(list, "充值客服") == list.getChildAt(0)
                && reply.equals(((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString()));
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.unReadCount)).getText().toString());
        waitFor(() -> !ServerRule.receipts(replyId).isEmpty());

        ChatConversationFragment fgm = openRoom(list, "充值客服");
        waitFor(() -> shown(fgm, reply));
        // Chat type 711 with "客服小乐(充值)" turns the title into the part before the parenthesis
        // followed by 正在输入. Chat type 712 turns it back to the room name.
        agent.send(711, MessageType.UNKNOWN, "room-2", "客服小乐(充值)");
        TextView title = (TextView) fgm.getActivity().findViewById(R.id.titleTxtView);
        waitFor(() -> title.getText().toString().equals("客服小乐正在输入"));
        agent.send(712, MessageType.UNKNOWN, "room-2", "客服小乐(充值)");
        waitFor(() -> title.getText().toString().equals("充值客服"));
        String later = "还在吗 " + UUID.randomUUID();
        agent.message(MessageType.TXT, "room-2", later);
        String laterId = agent.id;
        waitFor(() -> shown(fgm, later));
        // Chat type 720 with a message id as content must remove that message from the room.
        agent.send(720, MessageType.UNKNOWN, "room-2", laterId);
        waitFor(() -> byId(fgm, laterId) == null);
    }

    @Test
    public void b8_quickChannelSendsARechargeRequest() throws Exception {
        ChatConversationFragment fgm = openRoom(openList(), "充值客服");
        RecyclerView quick = (RecyclerView) fgm.getView().findViewById(R.id.quickMessageView);
        waitFor(() -> find(quick, "银行卡充值") != null);
        // Tapping the 银行卡充值 channel adds a RECHARGE message whose row shows the channel name. The
        // server must store it with type code 201 and channelId 101 in its extra.
        find(quick, "银行卡充值").performClick();
        ChatMessage request = last(fgm);
        assertEquals(MessageType.RECHARGE, request.messageType);
        waitFor(() -> request.status == MessageStatus.success);
        assertNotNull(find(rowOf(fgm, request), "银行卡充值"));
        Map<String, Object> stored = stored(request.messageId);
        assertEquals(201, stored.get("msgType"));
        assertEquals("101", JSON.parseObject((String) stored.get("extra")).getString("channelId"));
    }

    @Test
    public void b9_rechargeReplyOpensItsDetail() throws Exception {
        ChatConversationFragment fgm = openRoom(openList(), "充值客服");
        agent = new Agent();
        // A recharge reply whose content is JSON naming the channel and the account.
        agent.message(MessageType.REPLY_RECHARGE, "room-2", "{\"channelName\":\"银行卡充值\",\"accountId\":\"acc-101\"}");
        String replyId = agent.id;
        waitFor(() -> byId(fgm, replyId) != null);
        View row = rowOf(fgm, byId(fgm, replyId));
        assertNotNull(find(row, "银行卡充值"));
        // The tap shows a dialog, then RechargeDetailActivity is started, and the dialog must be
        // dismissed by then.
        row.findViewById(R.id.recharge).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        Intent detail = waitForStarted(fgm.getActivity());
        assertEquals(RechargeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The detail screen from that intent lists the card number and the holder name. The copy
        // button next to the name puts the name on the clipboard and shows a toast.
        Activity cards = start(RechargeDetailActivity.class, detail);
        assertNotNull(find(cards.findViewById(R.id.container), "6222 0000 1111 2222"));
        View copy = ((View) find(cards.findViewById(R.id.container), "张三").getParent()).findViewById(R.id.copy);
        copy.performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("张三", cm.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(cards.findViewById(R.id.container), "转账后请把付款截图发给客服"));

        // two QR cards: each one's 保存 saves the picture that its own card shows
        JSONObject qr = JSON.parseObject("{\"color\":\"#117A65\",\"payCardDTO\":[{\"type\":2,\"title\":\"扫码充值\"},{\"type\":2,\"title\":\"扫码二\"}]}");
        ViewGroup qrCards = (ViewGroup) start(RechargeDetailActivity.class, new Intent(app, RechargeDetailActivity.class)
                .putExtra("order", qr.toJSONString())).findViewById(R.id.container);
        final List<Integer> drawn = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final int card = i;
            ((ImageView) qrCards.getChildAt(i).findViewById(R.id.qrImage)).setImageDrawable(new ColorDrawable(Color.BLACK) {
                @Override
                public void draw(Canvas canvas) {
                    drawn.add(card);
                }
            });
        }
        // Waits until the second card is laid out with a width above 0, so that drawing can
        // happen.
        waitFor(() -> qrCards.getChildAt(1).findViewById(R.id.qrImage).getWidth() > 0);
        for (int i = 0; i < 2; i++) {
            drawn.clear();
            qrCards.getChildAt(i).findViewById(R.id.saveImage).performClick();
            assertEquals(Arrays.asList(i), drawn);
            assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        }

        // An order that is not JSON shows a toast and finishes the screen.
        Activity bad = start(RechargeDetailActivity.class, new Intent(app, RechargeDetailActivity.class).putExtra("order", "{not json"));
        assertEquals("获取充值信息失败", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    @Test
    public void b10_tappedImageOpensThePhotoBrowser() throws Exception {
        ChatConversationFragment fgm = openRoom(openList(), "在线客服");
        agent = new Agent();
        // Two images arrive, and the second one's id is kept. Tapping its photo starts
        // PhotoBrowseActivity with a JSON list of the chat's images and an index.
        agent.message(MessageType.IMAGE, "room-1", "first-image");
        agent.message(MessageType.IMAGE, "room-1", "second-image");
        String second = agent.id;
        waitFor(() -> byId(fgm, second) != null);
        rowOf(fgm, byId(fgm, second)).findViewById(R.id.photoView).performClick();
        Intent browse = shadowOf(fgm.getActivity()).getNextStartedActivity();
        ViewPager pager = start(PhotoBrowseActivity.class, browse).viewpager;
        // every image of the chat, opened at the tapped one
        int index = browse.getIntExtra("index", -1);
        assertTrue(pager.getAdapter().getCount() >= 2);
        assertEquals(index, pager.getCurrentItem());
        // The list entry at that index has a thumbPath ending in the second image's file query
        // with size 1.
        String thumb = JSON.parseArray(browse.getStringExtra("list")).getJSONObject(index).getString("thumbPath");
        assertTrue(thumb.endsWith("/file/image?name=second-image&size=1"));

        // A list that is not JSON shows a toast and finishes the browser.
        Activity bad = start(PhotoBrowseActivity.class, new Intent(app, PhotoBrowseActivity.class).putExtra("list", "[oops"));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    // ---- the user's way in ----

    /** AppActivity.openService as the game calls it, then the list it opens, with rooms shown. */
    private RecyclerView openList() throws Exception {
        // The game activity runs first. openService must start ConversationListActivity, and login
        // is awaited before that activity is built.
        start(AppActivity.class, null);
        AppActivity.openService(7, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());
        ServerRule.awaitLogin();
        ConversationListActivity activity = start(ConversationListActivity.class, next);
        RecyclerView list = list(activity);
        waitFor(() -> row(list, "在线客服") != null && row(list, "充值客服") != null);
        roomsSynced();
        return list;
    }

    /**
     * Each new room's history has been synced, and the conversation change that a sync makes has reached
     * the screens on the main looper. Later changes are then the test's own.
     */
    private static void roomsSynced() throws Exception {
        // Both rooms have a sync time above 0. One idle pass then runs the change events that the
        // sync posted.
        waitFor(() -> EasySp.spLong("KEY_SYNC_TIME-room-1", -1) > 0 && EasySp.spLong("KEY_SYNC_TIME-room-2", -1) > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatConversationFragment openRoom(RecyclerView list, String name) throws Exception {
        // Tapping a row must start an intent with the "services" scheme, which opens
        // ChatConversationActivity. Its fragment sits in the container, and the test waits until
        // its recyclerView is set.
        row(list, name).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("services", view.getData().getScheme());
        ChatConversationActivity activity = start(ChatConversationActivity.class, view);
        ChatConversationFragment fgm = (ChatConversationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> fgm.recyclerView != null);
        return fgm;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        return c.setup().get();
    }

    // ---- reading the screens ----

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /**
     * Only laid-out children are searched, so a row scrolled out of view gives null. userName must
     * match exactly.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView userName = (TextView) list.getChildAt(i).findViewById(R.id.userName);
            if (userName != null && name.equals(userName.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * A depth-first search that returns the first TextView in child order whose text matches
     * exactly.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The newest message is last in the adapter's data; an empty room throws.
     */
    private static ChatMessage last(ChatConversationFragment fgm) {
        List<ChatMessage> data = fgm.adapter().data();
        return data.get(data.size() - 1);
    }

    private static ChatMessage byId(ChatConversationFragment fgm, String id) {
        for (ChatMessage m : fgm.adapter().data()) {
            if (m.messageId.equals(id)) return m;
        }
        return null;
    }

    /** This user's message of the type in the conversation. */
    private static ChatMessage mine(ChatConversationFragment fgm, MessageType type) {
        for (ChatMessage m : fgm.adapter().data()) {
            if (m.messageType == type && m.direction == MessageDirection.sender) return m;
        }
        return null;
    }

    private static View rowOf(ChatConversationFragment fgm, ChatMessage message) throws Exception {
        int index = fgm.adapter().indexOf(message);
        // Rows are bound only when on screen, so the list scrolls there and waits for the holder.
        fgm.recyclerView.scrollToPosition(index);
        waitFor(() -> fgm.recyclerView.findViewHolderForAdapterPosition(index) != null);
        return fgm.recyclerView.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The message with this text is in the conversation and its row shows the text. */
    private static boolean shown(ChatConversationFragment fgm, String text) {
        // Takes the first message with this exact content and checks that its row shows the text.
        // With no such message it gives false.
        for (ChatMessage m : fgm.adapter().data()) {
            if (text.equals(m.content)) {
                try {
                    return find(rowOf(fgm, m), text) != null;
                } catch (Exception e) {
                    // BooleanSupplier cannot throw checked exceptions, so the exception is
                    // wrapped.
                    throw new AssertionError(e);
                }
            }
        }
        return false;
    }

    private static Map<String, Object> stored(String msgId) {
        // A linear search over the server's stored messages; it gives null if the message was
        // never stored.
        for (Map<String, Object> m : ServerRule.messages()) {
            if (msgId.equals(m.get("msgId"))) return m;
        }
        return null;
    }

    private static Intent waitForStarted(Activity activity) throws Exception {
        // The array holds the result that the lambda sets. Each call consumes the next started
        // intent.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Idles the paused main looper (frames included) until the condition holds, for at most ~10 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // 300 rounds of 20 ms looper time and 15 ms real sleep give 6 s of looper time and at
        // least 4.5 s of real time before failing.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(15);
        }
        throw new AssertionError("the screen did not show the expected state");
    }

    /** A service agent: another client of the stand-in, as the server passes messages between them. */
    private static class Agent extends WebSocketClient {
        String id;
        String sent;

        Agent() throws Exception {
            // A random kefu user id makes each agent a new client. The connection must open within
            // 5 s.
            super(new URI(ServerRule.socketUri("kefu-" + UUID.randomUUID())));
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
        }

        void message(MessageType type, String room, String content) {
            // A message is send with chat type 2, the type these tests use for room messages.
            send(2, type, room, content);
        }

        void send(int chatType, MessageType type, String room, String content) {
            JSONObject m = new JSONObject();
            // Each send makes a new id and keeps it and the content, so callers can read them
            // right after.
            id = UUID.randomUUID().toString();
            sent = content;
            m.put("msgId", id);
            m.put("chatType", chatType);
            // The wire type is the MessageType's index field.
            m.put("msgType", type.index);
            m.put("targetId", room);
            m.put("content", content);
            send(m.toJSONString());
        }

        /**
         * The agent only sends. It ignores incoming frames and socket events.
         */
        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
