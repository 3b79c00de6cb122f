/*
 * Acts as the game's single Android activity and exposes public static methods that work through
 * the stored instance and the WeChat API object msgApi. onCreate must run first, because it sets
 * instance, creates msgApi, sets wifiManager and reads the channel; most static methods
 * dereference one of these. While the activity lives, a phone-state listener writes singnalLevel
 * and a battery receiver writes batteryLevel, and getters such as getNetInfo and getBatteryLevel
 * only return what those callbacks last stored. Clipboard, toast and gallery work is posted to the
 * UI thread, and paste hands its text to MethodToLuaJ.onPaste instead of returning it.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.a00123.javasocket.GYSocket;
import com.a00123.javasocket.access.SocketConfig;
import com.qp365.project.ConversationListActivity;
import com.qp365.project.MethodToLuaJ;
import com.qp365.project.R;
import com.qp365.project.Util;
import com.service.ServiceSystem;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.openinstall.cocos2dx.OpenInstallActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Keeps one live instance in the static field instance; onDestroy undoes the listener and receiver
 * registrations that onCreate makes.
 */
@SuppressLint({ "Override", "InlinedApi" })
public class AppActivity extends OpenInstallActivity {

	// Sets singnalLevel from the kind of mobile network rather than from the reported strength.
	// The level is only refreshed when a signal-strength change arrives. For example, LTE gives 4,
	// HSPA gives 3, EDGE gives 2 and UNKNOWN gives 0. Any type not listed falls to the default of
	// 2.
	private class MyPhoneStateListener extends PhoneStateListener {
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// Fetches the TelephonyManager again on each callback and overwrites the outer Tel
			// field. onDestroy later unregisters through that same field.
			Tel = (TelephonyManager) AppActivity.this
					.getSystemService(Context.TELEPHONY_SERVICE);// get
																	// mobile
																	// signal
			int networkType = Tel.getNetworkType();
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:// 3g
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				singnalLevel = 3;
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:// 2G(2.5G) .
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				singnalLevel = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:// 4G
				singnalLevel = 4;
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				singnalLevel = 0;
				break;
			default:
				singnalLevel = 2;
				break;
			}
		}
	}

	// Turns each battery broadcast into a whole percent stored in batteryLevel. A missing level
	// extra gives 0 and a missing scale extra gives 100.
	class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Multiplying before dividing keeps integer precision: level 45 with scale 50
				// gives 4500/50 = 90, whereas 45/50*100 would give 0.
				batteryLevel = (level * 100) / scale;
			}
		}
	}

	private static native boolean nativeIsDebug();

	private static native boolean nativeIsLandScape();

	// Edge length in pixels of the square thumbnail attached to web-page shares.
	private static final int THUMB_SIZE = 99;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// 只能单例子
	public static AppActivity instance;
	// Makes the body of initGCloudVoice run at most once per process.
	private static boolean _bEngineInit = false;
	private static IWXAPI msgApi;

	// A 0 to 4 scale, the same range that singnalLevel and getWifiLevel produce.
	public final static int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0;
	public final static int NETLEVEL_STRENGTH_POOR = 1;
	public final static int NETLEVEL_STRENGTH_MODERATE = 2;
	public final static int NETLEVEL_STRENGTH_GOOD = 3;
	public final static int NETLEVEL_STRENGTH_GREAT = 4;

	public static Object objLock = new Object();
	static Timer timer = null;
	// One-shot value: getSharedRoomInfo returns it and resets it to "".
	static String roomInfo = ""; // 游戏分享房间ID
	public static boolean isForeground = false;

	// 多渠道信息
	public static String channel = "";

	public static AppActivity getInstance() {
		Log.v("AppActivity", "getInstance");

		return instance;
	}

	public static IWXAPI getApi() {
		return msgApi;
	}

	// Shares a web link to a single WeChat chat. shareMsg is pipe-separated as
	// title|description|shareType|shareNumber and needs at least the first two fields. The link
	// gets the last two as query values, so "T|D|1|42" with url "u" becomes
	// "u?shareType=1&shareNumber=42". The request is only built when openWXApp returns true;
	// otherwise a toast is shown directly on the calling thread.
	public static void sendMsgToFriend(String shareMsg, String url) {
		if (msgApi.openWXApp()) {
			WXWebpageObject webpage = new WXWebpageObject();
			System.out.println("sharelog webpageurl " + webpage.webpageUrl);

			// split takes a regular expression, so the pipe must be escaped; an unescaped "|"
			// would split between every character.
			String[] sMsg = shareMsg.split("\\|");
			System.out.println("sharelog str " + shareMsg + " split len "
					+ sMsg.length);
			// Four fields fill both query values. With fewer, both query values are sent as 0.
			if (sMsg.length > 3) {
				webpage.webpageUrl = String.format("%s?shareType=%s&shareNumber=%s", url,
						sMsg[2], sMsg[3]);
			} else {
				webpage.webpageUrl = url + "?shareType=0&shareNumber=0";
				System.out.println("sharelog split parameter failed");
			}

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = sMsg[0];
			msg.description = sMsg[1];
			Bitmap thumb = BitmapFactory.decodeResource(
					instance.getResources(), R.drawable.icon);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true);
			// The full-size icon bitmap is recycled once the scaled copy exists, so only thumbBmp
			// is used after this point.
			thumb.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction tag is "webpage" followed by the current milliseconds, which keeps
			// separate share requests apart.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;

			msgApi.sendReq(req);
			System.out
					.println("dbg c----------------------sendMsgToFriend2");
		} else {
			Toast.makeText(instance, "未安装微信", Toast.LENGTH_SHORT).show();
		}

	}

	// Same as sendMsgToFriend except that the url is used unchanged and the target is the timeline
	// scene. Only the title and description fields of shareMsg are read, and the "not installed"
	// toast goes through shoMakeText so it runs on the UI thread.
	public static void sendMsgToFriendWorld(String shareMsg, String url) {
		if (msgApi.openWXApp()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;

			String[] sMsg = shareMsg.split("\\|");

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = sMsg[0];
			msg.description = sMsg[1];

			Bitmap thumb = BitmapFactory.decodeResource(
					instance.getResources(), R.drawable.icon);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true);
			thumb.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

			msgApi.sendReq(req);
		} else {
			shoMakeText("未安装微信");
		}
	}

	// Shares an image file by path. A type of 1 sends it to a chat session and any other value
	// sends it to the timeline. The thumbnail is always scaled to 150x100, whatever the source
	// aspect ratio, and the decoded original is recycled straight after scaling.
	public static void sendMsgToTimeLine(String imagePath, int type) {
		if (msgApi.openWXApp()) {
			WXImageObject imageObj = new WXImageObject();
			imageObj.setImagePath(imagePath);
			Bitmap bmp = BitmapFactory.decodeFile(imagePath);
			System.out
					.println("dbg c----------------" + imagePath);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			msg.title = instance.getString(R.string.app_name);
			msg.description = instance.getString(R.string.app_name);

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 100, true);
			bmp.recycle();

			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = type == 1 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			msgApi.sendReq(req);
		} else {
			shoMakeText("未安装微信");
		}
	}

	// Starts a WeChat authorization request with the snsapi_userinfo scope. Nothing is returned
	// here, because the outcome arrives through the WeChat SDK's response path.
	public static void sendMsgtoWX() {
		System.out.println("dbg c----------------------wxlogin");
		if (msgApi.openWXApp()) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login_state";
			msgApi.sendReq(req);
		} else {
			shoMakeText("未安装微信");
		}
	}

	// Reads versionName from the package info and falls back to the version_unknown string
	// resource when the lookup throws.
	public static String getVersion() {
		String version;
		try {
			PackageManager manager = instance.getPackageManager();
			PackageInfo info = manager.getPackageInfo(instance.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = instance.getString(R.string.version_unknown);
		}
		return version;
	}

	public static void vibrate(long vibrateTime) {
		Vibrator vib = (Vibrator) instance
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(vibrateTime);
	}

	// Prefixes the current time in milliseconds with type; a null type yields only the digits.
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// The order of steps matters. instance must be assigned before getDefaultChannelid, which
	// reads it. wifiManager is stored statically for getWifiLevel. The listener and receiver
	// registered here are released in onDestroy.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeAndroidPDialog();

		// 根据配置设置横屏或竖屏
		boolean isLandScape = nativeIsLandScape();
		if (isLandScape) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// The address is computed once here and cached; getLocalIpAddress never refreshes it.
		hostIPAdress = getHostIpAddress();

		instance = this;

		// 注册微信
		regToWX();

		// 读取渠道号
		getDefaultChannelid();

		MyListener = new MyPhoneStateListener();
		Tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state at registration instead of waiting for the next change.
		registerReceiver(receiver, filter);
		
	}

	/**
	 * 解决android P上的反射报错
	 */
	private void closeAndroidPDialog(){
		// The result of the first reflective block is discarded, and each block has its own catch
		// so a failure in one does not skip the other. The second block sets
		// mHiddenApiWarningShown on the current ActivityThread to true.
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 多渠道
	private static void getDefaultChannelid() {

		// Reads the GAME_CHANNEL meta-data from the manifest. A numeric value such as 1001 comes
		// back as an Integer and is stored as "1001". When the key is absent, channel keeps its
		// previous value.
		PackageManager mPackageManager = instance.getPackageManager();

		try {
			ApplicationInfo mApplicationInfo = mPackageManager
					.getPackageInfo(instance.getPackageName(),
							PackageManager.GET_META_DATA).applicationInfo;

			Object mChannelName = mApplicationInfo.metaData
					.get("GAME_CHANNEL");
			if (null != mChannelName) {
				if (mChannelName instanceof String) {
					channel = String.valueOf((String) mChannelName);
				} else if (mChannelName instanceof Integer) {
					channel = String.valueOf((Integer) mChannelName);
				} else {
					channel = String.valueOf(mChannelName);
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getGameChannel() {

		// Re-reads the manifest lazily while channel still holds its initial empty literal.
		if (channel == "") {
			getDefaultChannelid();
		}
		return channel;
	}

	public static void reyunSetRegisterWithAccountID(String accountId) {
	}

	public static void reyunSetLoginSuccess(String accountId) {
	}

	@Override
	protected void onResume() {
		Log.i("onResume", "onResume1");
		AppActivity.isForeground = true;
		super.onResume();

	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	// Counts only Wi-Fi and, where the platform defines it, Ethernet as connected, so an active
	// mobile connection returns false. TYPE_ETHERNET is read by reflection; if the field does not
	// exist, only Wi-Fi is accepted.
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			ArrayList<Integer> networkTypes = new ArrayList<Integer>();
			networkTypes.add(ConnectivityManager.TYPE_WIFI);
			try {
				int TYPE_ETHERNET = ConnectivityManager.class
						.getDeclaredField("TYPE_ETHERNET").getInt(null);
				networkTypes.add(TYPE_ETHERNET);
			} catch (NoSuchFieldException nsfe) {
			} catch (IllegalAccessException iae) {
				throw new RuntimeException(iae);
			}
			if (networkInfo != null
					&& networkTypes.contains(networkInfo.getType())) {
				return true;
			}
		}
		return false;
	}

	static String hostIPAdress = "0.0.0.0";

	public String getHostIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = (ipAddress & 0xFF) + "."
				+ ((ipAddress >>>= 8) & 0xFF) + "." + ((ipAddress >>>= 8) & 0xFF)
				+ "." + ((ipAddress >>>= 8) & 0xFF);
		System.out.println("----------myip " + ip);
		return ip;
	}

	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

	// The same app id is passed to createWXAPI, with signature checking on, and to registerApp.
	// msgApi is static, so every share and login method depends on this call having run.
	private void regToWX() {
		// 微信分享相关内容
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		msgApi.registerApp("YOUR_WX_APP_ID");

	}

	public static Object getJavaActivity() {
		System.out.println("----------myActivity" + instance);
		return instance;
	}

	// Posts the toast to the UI thread, so it can be called from any thread; it depends on
	// instance being set.
	public static void shoMakeText(final String str) {
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(instance, str, Toast.LENGTH_LONG).show();
			}
		});
	}

	// Static handler that only forwards to the default handling and adds nothing of its own.
	static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); // 继续传递消息......
		}
	};

	// 0为无网络 1为移动网络 2为Wifi

	public static int getNetworkType() {
		// Returns 0 for none, 1 for mobile and 2 for Wi-Fi. Wi-Fi is checked second, so it wins
		// when both are connected. This numbering is the reverse of netInfo[0] in getNetInfo.
		int netWrokFlag = 0;
		ConnectivityManager mConnMgr = (ConnectivityManager) instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = mConnMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = mConnMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mMobile != null && mMobile.isAvailable() && mMobile.isConnected()) {
			netWrokFlag = 1;
		}
		if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
			netWrokFlag = 2;
		}
		return netWrokFlag;
	}

	public static int getMobileDbm() {
		return 0;
	}

	public static int initGCloudVoice(String appID, String appKey,
			String openID) {
		// The first call flips the flag and returns 0; every later call also returns 0.
		if (!_bEngineInit) {
			_bEngineInit = true;
			int ret = 0;

			System.out.println("语音初始化  appID " + appID + " appKey " + appKey
					+ "  openID " + openID);

			return ret;
		}
		return 0;
	}

	public static void SetNotify() {

	}

	public static int applyMessageKey() {
		return 0;
	}

	public static void setGCloudMode(int mode) {

	}

	public static void JoinTeamRoom(String roomName) {

	}

	public static void JoinNationalRoom(String roomName, int role) {

	}

	public static void OpenMic() {

	}

	public static void CloseMic() {

	}

	public static void OpenSpeaker() {

	}

	public static void CloseSpeaker() {

	}

	public static void QuitRoom(String roomName) {

	}

	public static void Poll() {

	}

	// Cancels and clears the timer, so a repeated call does nothing.
	public static void stopPoll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static int StopRecording() {
		return 0;
	}

	public static int StartRecording(String szFileName) {
		return 0;
	}

	public static int UploadRecordedFile(String szToken) {
		return 0;
	}

	// The arrays are filled but never read, and the result is always "".
	public static String GetFileParam(String str) {
		String strResult = "";
		int[] param = new int[1];
		param[0] = 0;

		float result[] = new float[1];
		result[0] = (float) 0.0;

		return strResult;
	}

	public static int DownloadRecordedFile(String fileID, String filePath) {
		return 0;
	}

	public static int PlayRecordedFile(String str) {
		return 0;
	}

	// Hands the string to whichever app handles ACTION_VIEW for the parsed URI.
	public static void openUrl(String str) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(str);
		intent.setData(content_url);
		instance.startActivity(intent);
	}

	private void initLocation() {

	}

	public static void StartBaiDuLocation() {
		Log.w("baidu", "StartBaiDuLocation11");
	}

	// Always returns 0.0 and logs only the two latitudes.
	public static double CalculateDistance(double lat1, double lot1,
			double lat2, double lot2) {
		double distance = 0.0;
		Log.w("baidu", Double.toString(lat1) + "," + Double.toString(lat2));
		Log.w("baidu", Double.toString(distance));
		return distance;
	}

	// Builds a stable id from three device values. Concatenating with "" turns a null value into
	// the text "null", so a missing id still hashes. The Android id hash forms the high 64 bits,
	// and the device id hash, shifted left by 32 and ORed with the SIM serial hash, forms the low
	// 64 bits.
	public static String getSerialNumber() {
		final TelephonyManager tm = (TelephonyManager) instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						instance.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}

	// Read-and-clear: a second call returns "" until roomInfo is set again.
	public static String getSharedRoomInfo() {
		String info = roomInfo;
		roomInfo = "";
		return info;
	}

	public static String getJiGuangID() {
		return jiguangID;
	}

	public static String jiguangID = "";
	// Write permission is listed first and read second, the same order that request code 100
	// checks in onRequestPermissionsResult.
	public static String[] mPermissionList = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	public void registerAiyueListener() {
	}

	public void registerMessageReceiver() {
	}

	public static String getPhoneVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 复制文本到剪贴板
	 * 
	 * @param str
	 *            需要复制的字符串
	 */
	@SuppressLint("NewApi")
	public static void copy(final String str) {
		// From API 11 the text goes in as a ClipData item labelled "text"; older devices use the
		// legacy text ClipboardManager. Either way the write runs on the UI thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager mClipboardManager = (ClipboardManager) (instance
							.getApplication().getSystemService(Context.CLIPBOARD_SERVICE));
					if (null != mClipboardManager) {
						mClipboardManager
								.setPrimaryClip(ClipData.newPlainText("text",
										str));
					}
				} else {
					android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) (instance
							.getApplication().getSystemService(Context.CLIPBOARD_SERVICE));
					if (null != mClipboardManager) {
						mClipboardManager.setText(str);
					}
				}
			}
		};
		// 剪贴板操作放到UI线程执行
		instance.runOnUiThread(runnable);
	}

	@SuppressLint("NewApi")
	public static void paste() {
		// The clipboard is read on the UI thread, and the result goes to MethodToLuaJ.onPaste
		// instead of being returned. It is "" when the clip is missing, empty or has no text.
		Runnable runnable = new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				String text = "";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager mClipboardManager = (ClipboardManager) (instance
							.getSystemService(Context.CLIPBOARD_SERVICE));
					ClipData clip = mClipboardManager.getPrimaryClip();
					if (clip != null && clip.getItemCount() > 0) {
						ClipData.Item item = clip.getItemAt(0);
						if (item != null && item.getText() != null)
							text = item.getText().toString();
					}

					System.out.println("黏贴字符" + text);
					MethodToLuaJ.getInstance().onPaste(text);
				} else {
					android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) instance
							.getApplication()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					if (mClipboardManager != null
							&& mClipboardManager.hasText())
						text = mClipboardManager.getText().toString();
					else
						text = "";

					System.out.println("黏贴字符" + text);
					MethodToLuaJ.getInstance().onPaste(text);
				}
			}
		};

		instance.runOnUiThread(runnable);
	}

	public static String imagePath = "";

	/**
	 * 保存图片到相册
	 * 
	 * @param path
	 *            图片路径
	 */
	public static void saveImage(String path) {
		// Records the path in the static imagePath before starting the asynchronous gallery save.
		imagePath = path;
		saveImageFile(imagePath);
	}

	// Request code 100 proceeds to the image picker only when both results exist and both are
	// granted; otherwise a toast asks for the permissions.
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {

		case 100:
			boolean isWriteStorageFlag = grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
			boolean isStorageFlag = grantResults.length > 1
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED;


				if (grantResults.length > 0
						&& isWriteStorageFlag
						&& isStorageFlag) {
					// 允许
					getImage();
				} else {
					// 拒绝
					Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
				}


			break;

		default:
			break;

		}
	}

	// Before KitKat the picker uses ACTION_GET_CONTENT; from KitKat on it uses
	// ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE. Both reply to onActivityResult under
	// REQUEST_PICK_IMAGE.
	private void getImage() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
	}

	public static String realPathFromUri = "";

	// Cancelled or failed results are dropped before the request code is checked. A picked image's
	// URI is resolved to a file path and then saved to the gallery.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (null != data) {
				realPathFromUri = RealPathFromUriUtils.getRealPathFromUri(this,
						data.getData());

				saveImageFile(realPathFromUri);
			} else
				Toast.makeText(this, "图片损坏，请重新选择", Toast.LENGTH_SHORT).show();
			break;

		}

	}

	public static final int REQUEST_PICK_IMAGE = 11101;

	public static boolean isExist(String path) {
		File file = new File(path);
		return file.exists();

	}

	// The work is posted to the UI thread. It writes into DCIM/Camera/ when that folder exists and
	// into DCIM/ otherwise. The decoded bitmap is re-encoded as JPEG at quality 100 under the
	// source file's name, so a .png name ends up holding JPEG data. The bitmap is also inserted
	// into MediaStore, and a scan broadcast is sent for the written file. Any exception is only
	// printed.
	public static void saveImageFile(String path) {
		Runnable runnable = new Runnable() {
			public void run() {
				try {

					// 保存的确保路径 ，这里直接保存到系统图库
					String galleryPath = Environment
							.getExternalStorageDirectory() + File.separator
							+ Environment.DIRECTORY_DCIM + File.separator
							+ "Camera" + File.separator;

					// 判断文件夹是否存在
					if (!isExist(galleryPath)) {
						galleryPath = Environment
								.getExternalStorageDirectory()
								+ File.separator
								+ Environment.DIRECTORY_DCIM
								+ File.separator;
					}

					System.out.println(Build.BRAND
							+ "图片保存成功后删除APP里面的暂存图片" + galleryPath);

					File sourceFile = new File(path);
					String pngName = sourceFile.getName();
					Bitmap bitmap =BitmapFactory.decodeFile(path);
					File galleryFile = new File(galleryPath , pngName );
					// 保存Bitmap
					String fileName = galleryFile.toString();
					FileOutputStream outStream;

					outStream = new FileOutputStream(fileName);

					if (outStream != null) {
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									outStream);
						} finally {
							outStream.close();
						}
					}
					MediaStore.Images.Media.insertImage(getContext()
							.getContentResolver(), bitmap, fileName, null);

					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(galleryFile);
					intent.setData(uri);
					getContext().sendBroadcast(intent);

					System.out.println("图片保存成功后删除APP里面的暂存图片");

				} catch (Exception e) {
					System.out.println("输出到图库失败" + e);
				}
			}
		};

		// 放到UI线程执行
		instance.runOnUiThread(runnable);

	}

	// openWXApp doubles as the install check here; a false result shows the "not installed" toast.
	public static void openWx() {
		if (!msgApi.openWXApp()) {
			Toast.makeText(instance, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isWXAppInstalled(){
		return msgApi.isWXAppInstalled();
	}

	// Parses a pipe-separated list of integers, so "8001|8002" becomes {8001, 8002}. A non-numeric
	// part throws NumberFormatException before GYSocket.setPort is reached.
	public static void setJavaPort(String Arg){
		Log.v("PortArg", Arg);
		String[] ArgArr = Arg.split("\\|");
		int[] IntArr = new int[ArgArr.length];
		for(int i = 0; i < ArgArr.length; i++){
			IntArr[i] = Integer.parseInt(ArgArr[i]);
		}
		GYSocket.setPort(IntArr);
	}

	// Expects at least three pipe-separated parts: an integer first, then two strings, all passed
	// to SocketConfig. Debug output is switched off before init.
	public static void initJavaSocket(String Arg){
		Log.v("initArg", Arg);
		String[] ArgArr = Arg.split("\\|");
		GYSocket.setDEBUG(false);
		GYSocket.init(getInstance(),
				new SocketConfig(
					new Integer(Integer.parseInt(ArgArr[0])),
				    ArgArr[1],
				    ArgArr[2]
		));
	}

	// Returns 0 when isMmethod ends true and 1 otherwise. An exception during the reflective
	// baseband read leaves it true. When the flag is false after that step, a device with a light
	// sensor sets it back to true. Without a light sensor, the device gets true only if no su
	// binary is found.
	public static int getmmethod(){
		boolean isMmethod = true;
		try {

			Class systemProperties = Class.forName("android.os.SystemProperties");
			Object invoker = null;
			Method getMethod = systemProperties.getMethod("get",new Class[] { String.class,String.class });
			Object baseband = getMethod.invoke(invoker,new Object[] { "gsm.version.baseband", "0000" });
			Log.i("基带版本:", (String)baseband);
			if((String)baseband == "0000")
				isMmethod = false;
		}
		catch (Exception e) {
		}



		if(!isMmethod){

			SensorManager mSensorManager = (SensorManager) instance.getSystemService(Context.SENSOR_SERVICE);
			Sensor lightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (lightSensor == null) {
				if(!isRootSystem())
					isMmethod = true;
				else
					isMmethod = false;
			}else{
				isMmethod = true;
			}
		}
		return isMmethod?0:1;
	}

	public static boolean isRootSystem() {
		return isRootSystem1() || isRootSystem2();
	}

	/**
	 * 判断设备是否root
	 * 通过 su 命令和特定目录下判断
	 */
	private static boolean isRootSystem1() {
		// Reports true as soon as an executable su file exists in any of these fixed directories.
		String[] kSuSearchPaths = {
				"/system/bin/",
				"/system/xbin/",
				"/system/sbin/",
				"/sbin/",
				"/vendor/bin/"
		};
		try {
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				File file = new File(kSuSearchPaths[i] + "su");
				if (file != null && file.exists() && file.canExecute()) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}


		return false;
	}

	/**
	 * 判断设备是否root
	 * 通过解析PATH查找 su 命令路径判断
	 */
	private static boolean isRootSystem2() {
		// Checks for an executable su in each directory listed in PATH, printing every path it
		// tries.
		List<String> paths = getPath();
		try {
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i), "su");
				System.out.println("f.getAbsolutePath():" + file.getAbsolutePath());
				if (file != null && file.exists() && file.canExecute()) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * 将PATH按照冒号转化为字符串列表
	 */
	private static List<String> getPath() {
		// Splits PATH on ':' into directory strings; an empty segment becomes an empty entry.
		return Arrays.asList(System.getenv("PATH").split(":"));
	}

	// Finds the first APK entry whose name starts with Arg and returns the text after that name's
	// first underscore. For Arg "cfg" and entry "cfg_abc_1.txt", split[0] is "cfg", so the result
	// is "abc_1.txt". When nothing matches, or the name has no underscore, the result is "".
	public static String getConfig(String Arg){

		ApplicationInfo appinfo = instance.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String ret = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while(entries.hasMoreElements()){
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				String entryName = entry.getName();
				System.out.println("entryName :" + entryName);
				if(entryName.startsWith(Arg)){
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(zipfile != null){
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] split = ret.split("_");
		System.out.println("entryName ret :" + ret);
		if(split != null && split.length >= 2)
			return ret.substring(split[0].length() + 1);
		return "";
	}

	// Shared array returned directly to every caller. It keeps its values between calls and starts
	// as {0, 0}.
	static int[] netInfo = new int[2];

	// 0 int 网络类型
	// 1 信号等级(0-4)
	public static int[] getNetInfo() {
		// Index 0 is 1 for Wi-Fi and 2 for mobile; index 1 is the 0 to 4 level that matches that
		// type. If there is no connectivity service or no active network, the previous contents
		// are returned unchanged. Network types other than Wi-Fi and mobile also leave both slots
		// untouched.
		ConnectivityManager connMgr = (ConnectivityManager) instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null == connMgr)
			return netInfo;

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (null == networkInfo)
			return netInfo;

		int nType = networkInfo.getType();
		// 网络类型
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			netInfo[0] = 2;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netInfo[0] = 1;
		}

		switch(netInfo[0])
		{

		case 1:
		{
			netInfo[1] = getWifiLevel();
		}
		break;
		case 2:
		{
			netInfo[1] = getSingnalLevel();
		}
		break;
		}

		return netInfo;
	}

	// Written only by MyPhoneStateListener, so it reads 0 until the first signal callback arrives.
	public static int singnalLevel;
	public static int wifiLevel;
	MyPhoneStateListener MyListener;// 信号强度监听器
	// 用于监听信号强度的TelephonyManager
	TelephonyManager Tel;
	StringBuffer sb;
	// Created with the instance so that onCreate can register it and onDestroy can unregister the
	// same object.
	BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver();
	IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

	public static int getSingnalLevel() {
		return singnalLevel;
	}

	static private WifiInfo wifiInfo = null; // 获取的WiFi
	static private WifiManager wifiManager = null;
	// Maps RSSI in dBm to a level: 0 to -50 gives 4, down to -70 gives 3, down to -80 gives 2,
	// down to -100 gives 1, and anything else gives 0. For example, -65 gives 3. It needs the
	// wifiManager set in onCreate.
	public static int getWifiLevel() {

		wifiInfo = wifiManager.getConnectionInfo(); // 获取接入点，信号强度
		int wifiStrength = wifiInfo.getRssi();
		if (wifiStrength <= 0 && wifiStrength >= -50) {
			wifiLevel = 4;
		} else if (wifiStrength < -50 && wifiStrength >= -70) {
			wifiLevel = 3;
		} else if (wifiStrength < -70 && wifiStrength >= -80) {
			wifiLevel = 2;
		} else if (wifiStrength < -80 && wifiStrength >= -100) {
			wifiLevel = 1;
		} else {
			wifiLevel = 0;
		}
		return wifiLevel;

	}

	// Battery percentage from 0 to 100, updated only by BatteryBroadcastReceiver.
	public static int batteryLevel = 0;

	public static int getBatteryLevel() {
		Log.d("getBatteryLevel", "enter the function getBatteryLevel ----- ");
		Log.d("getBatteryLevel", "java ---- netLevel --- " + batteryLevel);
		return batteryLevel;
	}

	public static int nUserId = 0;
	public static int nLoginType = 0;

	// The user id and login type are stored in static fields before ServiceSystem is notified.
	// openService does the same and then opens ConversationListActivity.
	public static void onLoginStatusChange(int userId, int loginType) {

		nUserId = userId;
		nLoginType = loginType;

		ServiceSystem.onLoginStatusChange();
	}

	public static void openService(int userId, int loginType) {

		nUserId = userId;
		nLoginType = loginType;

		ServiceSystem.onLoginStatusChange();
		instance.startActivity(new Intent(instance, ConversationListActivity.class));
	}
}
