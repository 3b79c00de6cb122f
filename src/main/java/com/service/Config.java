/*
 * Builds the service's HTTP and WebSocket addresses from two hosts. Each host is taken from a
 * system property when it is set, or else from a built-in default. Query values are appended
 * exactly as passed, with no encoding, so a value containing & or = changes the query.
 */
package com.service;

import com.service.utils.LoginUtils;

public class Config {

    /**
     * These are read once when the class loads, so setting the property later has no effect,
     * although the public fields can be reassigned.
     */
    public static String host = System.getProperty("service.host", "service.example");
    public static String ws_host = System.getProperty("service.ws_host", "203.0.113.10:10010");


    public static String socketAddrss() {
        // The login parameters are rebuilt on each call, not cached with the host.
        return "ws://" + ws_host + "/socket?" + LoginUtils.buildLoginParams();
    }


    private static String prefix() {
        return "http://" + host;
    }


    public static String voicePath(String name) {
        return prefix() + "/profile/voice?name=" + name;
    }


    public static String serviceList(String socketId) {
        return prefix() + "/client/customerService/list?socketId=" + socketId;
    }


    public static String quickRechargeList(String roomId) {
        return prefix() + "/client/customerService/payChannelList?roomId=" + roomId;
    }

    public static String userFace() {
        return prefix() + "/file/getSysHeadImg";
    }

    public static String userHeadImgFromSocketId(String socketId) {
        return prefix() + "/file/getHeadByKefuSocketId?socketId=" + socketId;
    }

    public static String imagePath(String name, int size) {
        return prefix() + "/file/image?name=" + name + "&size=" + size;
    }

    public static String chatHistory(String targetId, int size) {
        // Example: targetId "t1" and size 20 give prefix() followed by
        // "/historyMsg1?targetId=t1&size=20".
        return prefix() + "/historyMsg1" + "?targetId=" + targetId + "&size=" + size;
    }

    public static String fileUpload() {
        return prefix() + "/file/upload";
    }

    public static String requestRecharge(String accountId, String msgId) {
        return prefix() + "/client/pay/getAccountDetail?accountId=" + accountId + "&msgId=" + msgId;
    }

    public static String welcomeMsg(String roomId) {
        return prefix() + "/client/app/getWelcomeMsg?roomId=" + roomId;
    }
}
