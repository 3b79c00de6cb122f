/*
 * Stores one message of each payload kind through MessageStoreManager.insertMessage and reads them
 * back with queryAllMessageSynchronize. It checks that status, the typed extraObject and the
 * description survive the round trip. The test waits for a countdown task it queues on
 * WorkerThread after the insert, which relies on that worker running tasks in order. The cases are
 * a text with no extra, image and voice extras, a recharge request, a recharge reply whose extra
 * exists only as JSON content, and an image with no extra at all.
 */
package com.service.bean;

import com.service.Config;
import com.service.database.MessageStoreManager;
import com.service.database.WorkerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each payload type stored with beforeSotre() and read back from the store with prepare(). */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagePrepareTest {

    @Test
    public void eachPayloadTypeComesBackFromTheStore() throws Exception {
        ChatMessage txt = message(MessageType.TXT, "你好", null);
        // Only the text gets an explicit status. The image keeps whatever obtain() set, yet it is
        // expected back as success.
        txt.status = MessageStatus.wait;

        ExtraObjectImage image = new ExtraObjectImage();
        image.width = 640;
        image.height = 480;
        image.localPath = "/sdcard/DCIM/sent.jpg";
        ImageSize size = new ImageSize();
        // The single size entry is 640x480, and findImageOriginSize is expected to return it after
        // the read, so its height comes back as 480.
        size.size = 1;
        size.width = 640;
        size.height = 480;
        image.sizeSet = Arrays.asList(size);
        ChatMessage img = message(MessageType.IMAGE, "img-remote", image);

        ExtraObjectVoice voice = new ExtraObjectVoice();
        voice.duration = 3200;
        voice.remoteName = "voice-remote";
        // remoteName matches the content, so playPath after the read must equal Config.voicePath
        // of that same name.
        ChatMessage vo = message(MessageType.VOICE, "voice-remote", voice);

        // The content is empty, so the description checked below has to come from the extra's
        // channel name.
        ChatMessage recharge = message(MessageType.RECHARGE, "", new ExtraObjectRechargeRequest("101", "银行卡充值"));
        // No extra object is set. The accountId acc-102 is expected to be rebuilt from the JSON
        // content.
        ChatMessage reply = message(MessageType.REPLY_RECHARGE, "{\"channelName\":\"扫码充值\",\"accountId\":\"acc-102\"}", null);
        // An image with a null extra is expected back as an ExtraObjectImage whose remoteName is
        // the content, "only-name".
        ChatMessage bare = message(MessageType.IMAGE, "only-name", null);

        MessageStoreManager.instance().insertMessage(new ArrayList<>(Arrays.asList(txt, img, vo, recharge, reply, bare)));
        CountDownLatch written = new CountDownLatch(1);
        WorkerThread.worker(written::countDown);
        // The await must succeed within 10 s, otherwise the read could run before the write.
        assertTrue(written.await(10, TimeUnit.SECONDS));
        HashMap<String, ChatMessage> back = new HashMap<>();
        // Messages are keyed by messageId, so the checks do not depend on the store's order or on
        // other messages it holds.
        for (ChatMessage m : MessageStoreManager.instance().queryAllMessageSynchronize()) back.put(m.messageId, m);

        assertEquals(MessageStatus.wait, back.get(txt.messageId).status);
        assertNull(back.get(txt.messageId).extraObject);
        // A sender-direction text's description is the own-side prefix followed by the content.
        assertEquals("我：你好", back.get(txt.messageId).description().toString());

        ExtraObjectImage i = (ExtraObjectImage) back.get(img.messageId).extraObject;
        assertEquals(MessageStatus.success, back.get(img.messageId).status);
        assertEquals("img-remote", i.remoteName);
        assertEquals(480, i.findImageOriginSize().height);

        ExtraObjectVoice v = (ExtraObjectVoice) back.get(vo.messageId).extraObject;
        assertEquals(3200, v.duration);
        assertEquals(Config.voicePath("voice-remote"), v.playPath());

        assertEquals("我：银行卡充值", back.get(recharge.messageId).description().toString());
        assertEquals("101", ((ExtraObjectRechargeRequest) back.get(recharge.messageId).extraObject).channelId);
        assertEquals("acc-102", ((ExtraObjectReplyRecharge) back.get(reply.messageId).extraObject).accountId);
        assertEquals("only-name", ((ExtraObjectImage) back.get(bare.messageId).extraObject).remoteName);
    }

    /**
     * Builds a group message sent by this user into room-prepare, with the current time in
     * milliseconds as the sendTime string and the given extra set directly.
     */
    private static ChatMessage message(MessageType type, String content, ExrtaObject extra) {
        ChatMessage m = ChatMessage.obtain();
        m.chatType = ChatType.GROUP;
        m.messageType = type;
        m.direction = MessageDirection.sender;
        m.targetId = "room-prepare";
        m.content = content;
        m.extraObject = extra;
        m.sendTime = String.valueOf(System.currentTimeMillis());
        return m;
    }
}
