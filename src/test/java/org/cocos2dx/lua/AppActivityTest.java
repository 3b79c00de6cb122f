/*
 * Starts AppActivity through Robolectric and calls its static methods the way the Lua side does.
 * It covers device and network queries, the APK channel lookup, the clipboard, saving and picking
 * gallery images, WeChat sharing and login, wifi signal bands, and getmmethod. Calls back into Lua
 * are recorded in Cocos2dxLuaJavaBridge.calls, and outgoing WeChat requests are recorded in
 * WXApiStandIn.sent. setUp empties both before each test, and every test starts the activity
 * before it makes static calls.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game activity as the Lua scripts drive it: static calls on the running AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The Robolectric application, used to reach system services and their shadows.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both lists are static, so they would keep entries from earlier tests in the same JVM
        // unless they are cleared here.
        Cocos2dxLuaJavaBridge.calls.clear();
        WXApiStandIn.sent.clear();
    }

    private AppActivity start() {
        // setup() takes the activity through creation and resume, so any listeners and static
        // state it sets up while starting exist before a test calls in.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void idle() {
        // Runs the work queued on the main looper, where several of the static calls post what
        // they do.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest recorded Lua call, or null if none was made. Each entry holds the
     * function name followed by its arguments, for example onPaste and the pasted text.
     */
    private static String[] lastLuaCall() {
        List<String[]> calls = Cocos2dxLuaJavaBridge.calls;
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /**
     * The wifi level is read from the WifiManager's connection info, so the RSSI is set on a
     * shadow WifiInfo and installed there.
     */
    private void setRssi(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void startsAndAnswersDeviceQueries() throws Exception {
        // The sticky battery broadcast reports level 45 out of scale 50, so the battery percentage
        // asserted below is 45 × 100 / 50 = 90.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the device id and SIM serial cannot be read. These fixed
        // identifiers and the Android id are set before start, so the serial number check has
        // known input.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setDeviceId("dev");
        shadowOf(tm).setSimSerialNumber("sim");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        AppActivity activity = start();

        // The activity asks for a portrait orientation that still follows the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertNotNull(AppActivity.getApi());
        assertEquals(90, AppActivity.getBatteryLevel());
        assertEquals("official", AppActivity.getGameChannel());
        assertEquals("1.0", AppActivity.getVersion());
        assertEquals("00000000-0001-793c-0001-84150001bcd7", AppActivity.getSerialNumber());

        // wifi: type 1 and the level from the RSSI; getNetworkType says 2 for wifi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected wifi network both as the wifi entry and as the active network that
        // getNetInfo reads.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // -60 lies between the -50 and -70 bands checked in wifiLevelBands, so the level is 3;
        // getNetInfo returns {type, level}.
        setRssi(-60);
        assertArrayEquals(new int[] { 1, 3 }, AppActivity.getNetInfo());
        assertEquals(2, AppActivity.getNetworkType());

        // mobile: type 2 and the level the signal listener derived from the network type
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
        // Lets queued main-thread work run before the read, so the signal listener has updated the
        // mobile level by then.
        idle();
        assertArrayEquals(new int[] { 2, 4 }, AppActivity.getNetInfo());

        // getConfig: the rest of the first APK entry that starts with the prefix, after its "_"
        File apk = File.createTempFile("game", ".apk");
        // Writes a small APK with three empty entries, then points the activity's sourceDir at it
        // so getConfig scans this file.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        for (String name : new String[] { "assets/a.png", "META-INF/ch_abc_1", "META-INF/ch_def" }) {
            zip.putNextEntry(new ZipEntry(name));
            zip.closeEntry();
        }
        zip.close();
        activity.getApplicationInfo().sourceDir = apk.getPath();
        // Both META-INF entries share the prefix, and the first one in zip order wins: removing
        // "META-INF/ch" from "META-INF/ch_abc_1" leaves "_abc_1", and the text after the "_" is
        // "abc_1".
        assertEquals("abc_1", AppActivity.getConfig("META-INF/ch"));
        // "assets/a.png" matches the prefix, but its remainder has no "_", so the result is empty.
        assertEquals("", AppActivity.getConfig("assets/"));
        // No entry starts with "lib/", which also gives an empty string.
        assertEquals("", AppActivity.getConfig("lib/"));
    }

    @Test
    public void pasteSendsCopiedTextToLua() {
        start();
        // Both copy and paste do their work on the main looper, so each call is followed by idle()
        // before the next step can see its effect.
        AppActivity.copy("房间 8888");
        idle();
        AppActivity.paste();
        idle();
        assertArrayEquals(new String[] { "onPaste", "房间 8888" }, lastLuaCall());
    }

    @Test
    public void savesImageToGalleryAndPicksOneAfterPermission() throws Exception {
        AppActivity activity = start();
        // saveImage writes into DCIM/Camera on external storage, so the directory is created
        // first; it may already exist from an earlier test.
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        assertTrue(camera.mkdirs() || camera.isDirectory());
        File source = File.createTempFile("shot", ".png");
        FileOutputStream out = new FileOutputStream(source);
        // An 8 × 8 PNG gives saveImage a real, decodable image to copy.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        AppActivity.saveImage(source.getPath());
        idle();
        File saved = new File(camera, source.getName());
        // The copy keeps the source file's name, so it is looked up in Camera under that name and
        // must not be empty.
        assertTrue(saved.length() > 0);
        boolean scanned = false;
        // A media scanner broadcast must point at the saved file's Uri so the gallery picks it up.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                    && Uri.fromFile(saved).equals(sent.getData());
        }
        assertTrue(scanned);

        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 100 with one result denied (-1) gives the permission toast, and no picker
        // is started.
        activity.onRequestPermissionsResult(100, AppActivity.mPermissionList, new int[] { granted, -1 });
        idle();
        assertEquals("请设置必要权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With every permission granted, the image picker is launched at once, without waiting for
        // the looper.
        activity.onRequestPermissionsResult(100, AppActivity.mPermissionList, new int[] { granted, granted });
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // the picked image is saved, not the one saved before
        File picked = File.createTempFile("picked", ".png");
        out = new FileOutputStream(picked);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picked file's Uri comes back with RESULT_OK. The activity resolves it to
        // realPathFromUri and saves that file into Camera.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        assertEquals(picked.getPath(), AppActivity.realPathFromUri);
        assertTrue(new File(camera, picked.getName()).length() > 0);
    }

    @Test
    public void weChatShareAndLoginNeedTheApp() {
        start();
        AppActivity.sendMsgToFriend("标题|描述|1|2", "http://share.example/room");
        // With WeChat missing, the toast appears without any looper run, and the login request
        // below sends nothing either.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        AppActivity.sendMsgtoWX();
        idle();
        assertTrue(WXApiStandIn.sent.isEmpty());
        assertFalse(AppActivity.isWXAppInstalled());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Any installed package named com.tencent.mm is enough for isWXAppInstalled to report
        // true.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertTrue(AppActivity.isWXAppInstalled());
        // The first argument is title|description|shareType|shareNumber. "标题|描述|1|2" gives
        // shareType=1&shareNumber=2. With only two or three fields, both values become 0, so a
        // type without a number is dropped.
        AppActivity.sendMsgToFriend("标题|描述|1|2", "http://share.example/room");
        AppActivity.sendMsgToFriend("标题|描述", "http://share.example/room");
        AppActivity.sendMsgToFriend("标题|描述|1", "http://share.example/room");
        AppActivity.sendMsgtoWX();

        // Three shares and then the login request, recorded in the order they were made.
        assertEquals(4, WXApiStandIn.sent.size());
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXApiStandIn.sent.get(0);
        // WXSceneSession sends the share to a chat session rather than to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("标题", share.message.title);
        assertEquals("描述", share.message.description);
        // Each share carries non-empty thumbnail bytes and a transaction id that starts with
        // "webpage".
        assertTrue(share.message.thumbData.length > 0);
        assertTrue(share.transaction.startsWith("webpage"));
        assertEquals("http://share.example/room?shareType=1&shareNumber=2",
                ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        SendMessageToWX.Req plain = (SendMessageToWX.Req) WXApiStandIn.sent.get(1);
        assertEquals("http://share.example/room?shareType=0&shareNumber=0",
                ((WXWebpageObject) plain.message.mediaObject).webpageUrl);
        SendMessageToWX.Req noNumber = (SendMessageToWX.Req) WXApiStandIn.sent.get(2);
        assertEquals("http://share.example/room?shareType=0&shareNumber=0",
                ((WXWebpageObject) noNumber.message.mediaObject).webpageUrl);
        BaseReq login = WXApiStandIn.sent.get(3);
        // The login is a SendAuth request for the user-info scope, with the fixed state string
        // "login_state".
        assertEquals("snsapi_userinfo", ((SendAuth.Req) login).scope);
        assertEquals("login_state", ((SendAuth.Req) login).state);
    }

    @Test
    public void aiYueCountsAsNotInstalled() {
        start();
        // No package for this app is installed here, so the call ends in the not-installed toast
        // once the main looper has run.
        AYTools.SendMsgToAYFriend("标题|描述", "http://share.example/room");
        idle();
        assertEquals("未安装爱约", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiLevelBands() {
        start();
        // Pairs of RSSI and expected level, chosen at the band edges: -50 gives 4, -70 gives 3,
        // -80 gives 2, -100 gives 1, and -101 drops to 0.
        int[][] bands = { { -50, 4 }, { -70, 3 }, { -80, 2 }, { -100, 1 }, { -101, 0 } };
        for (int[] band : bands) {
            setRssi(band[0]);
            // The message names the RSSI, so a failure shows which band broke.
            assertEquals("rssi " + band[0], band[1], AppActivity.getWifiLevel());
        }
    }

    @Test
    public void mmethodFromBasebandLightSensorAndSu() {
        AppActivity activity = start();
        // no baseband and no light sensor: 1 where an su binary is found
        assertEquals(AppActivity.isRootSystem() ? 1 : 0, AppActivity.getmmethod());
        // Any baseband version forces 0. reset() clears the override so the light-sensor case
        // below runs with no baseband again.
        ShadowSystemProperties.override("gsm.version.baseband", "M1.0");
        assertEquals(0, AppActivity.getmmethod());
        ShadowSystemProperties.reset();
        // A registered light sensor also gives 0 even with no baseband set.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(light);
        assertEquals(0, AppActivity.getmmethod());
    }
}
