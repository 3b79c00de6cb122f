/*
 * Maps numeric message type codes to constants; these codes are what toOriginalMessage() sends and
 * fromMessage() reads. of() scans the constants in order and returns UNKNOWN when none matches,
 * e.g. of(6).
 */
package com.service.bean;

public enum MessageType {

    TXT(1), // 普通文本
    RICE_TXT(2),// 富文本
    FILE(3), // 文件
    VOICE(4), // 语音
    IMAGE(5), // 图片
    RECHARGE(201), // 充值申请
    REPLY_RECHARGE(202), // 回复充值申请
    ENTER_ROOM(501), // 系统消息[进入房间]
    EXIT_ROOM(502), // 系统消息[离开房间]
    TIPS(999), // tips
    REFRESH_MESSAGE(1000), // 刷新列表
    UNKNOWN(-1);

    public int index;

    private MessageType(int t) {
        this.index = t;
    }

    public static MessageType of(int t) {
        for (MessageType messageType : values()) {
            if (messageType.index == t)
                return messageType;
        }
        return UNKNOWN;
    }
}
