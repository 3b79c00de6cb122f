/*
 * Drives WXEntryActivity with result intents built from the WXApiStandIn extra keys while the
 * game's AppActivity is running. Each test checks the toast that is shown and the calls recorded
 * in Cocos2dxLuaJavaBridge.calls. Every answer must leave the activity finishing. Only a
 * successful login or share is expected to reach Lua, as one onWXResp call with a comma-joined
 * argument.
 */
package com.qp365.project.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat answers by starting WXEntryActivity while the game runs; the results go to Lua. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Before
    public void startGame() {
        // The game activity is set up first so the answer arrives while it runs. calls is read as
        // a static list, so it is cleared afterwards to hold only this test's bridge calls.
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    /**
     * Puts the command type, error code and auth code into the extras, then runs the full
     * create-to-resume setup. Each answer must make the activity finish itself.
     */
    private void answer(int type, int errCode, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXApiStandIn.KEY_COMMAND_TYPE, type)
                .putExtra(WXApiStandIn.KEY_ERR_CODE, errCode)
                .putExtra(WXApiStandIn.KEY_AUTH_CODE, code);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginCodeReachesLua() {
        answer(1, 0, "c0de");
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());
        // For a login, Lua gets the auth code and then 0. A share sends "0,1" instead.
        assertArrayEquals(new String[] { "onWXResp", "c0de,0" }, Cocos2dxLuaJavaBridge.calls.get(0));
    }

    @Test
    public void shareAndFailuresAreToldApart() {
        answer(2, 0, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] { "onWXResp", "0,1" }, Cocos2dxLuaJavaBridge.calls.get(0));

        // Each row holds a command type, an error code and the expected toast. -2 gives the same
        // text for both types, -4 gives a type-specific failure text, and any other code gives the
        // generic text.
        Object[][] failures = { { 1, -2, "用户取消" }, { 1, -4, "登录失败" }, { 1, -1, "未知错误" },
                { 2, -2, "用户取消" }, { 2, -4, "分享失败" }, { 2, -3, "未知错误" } };
        for (Object[] failure : failures) {
            answer((Integer) failure[0], (Integer) failure[1], "x");
            assertEquals(failure[2], ShadowToast.getTextOfLatestToast());
        }
        // Failures only show toasts, so the one bridge call is still the share from the start of
        // the test.
        assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());
    }
}
