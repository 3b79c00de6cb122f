/*
 * Builds the login query string from user id, login state, a per-install device id, a fixed device
 * type and a serial number. It adds a token that is the MD5 of those five fields' query string
 * followed by a constant suffix. The device id is hashed from device and package data the first
 * time it is needed, then read back from shared preferences.
 */
package com.service.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.service.AppBase;
import com.service.EmptyUserInfoOwner;
import com.service.ServiceSystem;
import com.service.UserInfoOwner;

import java.util.HashMap;
import java.util.Map;

public class LoginUtils {
    public static String buildLoginParams() {
        UserInfoOwner uio = userInfoOwner();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", notNull(uio.userId()));
        map.put("userType", userType(uio));
        map.put("deviceId", device_id());
        map.put("deviceType", "Android");
        map.put("serialNumber", notNull(uio.serialNumber()));
        // The token is computed before it is put in the map, so it covers only the five entries
        // above, while the returned string includes it too.
        map.put("token", buildVerifyCode(map));
        return buildParams(map);
    }

    private static UserInfoOwner userInfoOwner() {
        return ServiceSystem.userInfoOwner != null ? ServiceSystem.userInfoOwner : new EmptyUserInfoOwner();
    }

    private static String notNull(String target) {
        return target == null ? "" : target;
    }

    private static String userType(UserInfoOwner uio) {
        return uio.isLogined() ? "user" : "visitor";
    }

    private static String buildParams(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Order follows HashMap iteration rather than insertion, both for the token input and for
        // the final string.
        for (String key : map.keySet()) {
            sb.append(key).append('=').append(map.get(key)).append('&');
        }
        //移除最后一个&符号
        if (sb.charAt(sb.length() - 1) == '&') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private static String buildVerifyCode(Map<String, String> map) {
        return CipherKt.md5_32(buildParams(map) + "verifyCode");
    }

    private static String ANDROID_ID() {
        return Settings.System.getString(AppBase.application.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static String device_id() {
        SharedPreferences sp = AppBase.application.getSharedPreferences("service-system", Context.MODE_PRIVATE);
        String cache = sp.getString("devices-uuid", null);
        if (cache == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(Build.MANUFACTURER);//制造商
            builder.append(Build.MODEL);//手机型号
            builder.append(AppBase.application.getPackageName());
            // A null value here is appended as the text "null", which then becomes part of the
            // hash.
            builder.append(ANDROID_ID());
            cache = CipherKt.md5_32(builder.toString());
            // apply() writes in the background; later calls read this same cached value instead of
            // hashing again.
            sp.edit().putString("devices-uuid", cache).apply();
        }
        return cache;
    }
}
