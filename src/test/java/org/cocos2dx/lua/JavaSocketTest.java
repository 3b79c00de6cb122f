package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.a00123.javasocket.GYSocket;
import com.a00123.javasocket.access.ProtocolType;
import com.a00123.javasocket.access.SocketConfig;
import com.a00123.javasocket.access.SocketDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shield socket as Lua sets it up through AppActivity, and GYSocket's own checks. */
@RunWith(RobolectricTestRunner.class)
public class JavaSocketTest {

    @Test
    public void detailFromLuaConfigAndPorts() {
        Robolectric.buildActivity(AppActivity.class).setup();
        GYSocket.mConfig = null;
        SocketDetail none = GYSocket.getSocketDetail(ProtocolType.TCP);
        assertNull(none.getIp());

        // The pipe-separated string is read as game id, TCP host and HTTP address, in that order.
        AppActivity.initJavaSocket("7|tcp.example|http://ip.example");
        assertEquals(Integer.valueOf(7), GYSocket.getConfig().getmGameID());
        assertEquals("http://ip.example", GYSocket.getConfig().getmHttpUrl());
        AppActivity.setJavaPort("8000|8001");
        // The port is the first TCP port set, 8000, since the entries list TCP ports in the order
        // given.
        SocketDetail detail = GYSocket.getSocketDetail(ProtocolType.TCP);
        assertEquals("tcp.example", detail.getIp());
        assertEquals(8000, detail.getPort());
    }

    private static void refused(Runnable init, String message) {
        try {
            init.run();
            // fail throws an AssertionError, which the RuntimeException catch lets through, so an
            // init that does not throw still fails the test.
            fail(message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void initChecksTheConfig() {
        final Context context = Robolectric.buildActivity(AppActivity.class).setup().get();
        refused(() -> GYSocket.init(context, null), "需要先配置SocketConfig才能使用");
        final SocketConfig noGame = new SocketConfig(null, "tcp.example", "http://ip.example");
        refused(() -> GYSocket.init(context, noGame), "需要先配置游戏号才能使用");
        // The config is kept even when init refuses it for lacking a game id.
        assertSame(noGame, GYSocket.getConfig());
        refused(() -> GYSocket.init(context, new SocketConfig(7, null, "http://ip.example")), "需要先配置TCP域名才能使用");
        refused(() -> GYSocket.init(context, new SocketConfig(7, "tcp.example", null)), "需要先配置HTTP域名才能使用");
        refused(() -> GYSocket.init(context, 0, "shield"), "游戏key不可为空");
        refused(() -> GYSocket.init(context, 7, ""), "当前开发环境不可为空");

        GYSocket.init(context, 7, "shield");
        // The key and environment fill in both the IP address URL and the TCP host.
        assertEquals("https://ipdist.shield.com/api/timely/getip?key=7", GYSocket.getConfig().getmHttpUrl());
        assertEquals("getip.shield.com", GYSocket.getSocketDetail(ProtocolType.TCP).getIp());
    }
}
