/*
 * Maps numeric chat type codes, as carried in OriginalMessage.chatType, to constants. of() scans
 * all constants in order and returns UNKNOWN for any code without a match, e.g. of(4).
 */
package com.service.bean;

public enum ChatType {

    CHAT(1), // 单聊
    GROUP(2), // 群聊
    SCHEDULE(3), // 群调度
    LOGIN(99), // 刚连接上时，第一条发送的信息
    MESSAGE_READ(701), // 已读
    INPUT_START(711), // 开始输入
    INPUT_END(712), // 结束输入
    RECALL_MESSAGE(720), // 撤回消息
    REP_DELIVERY(997),
    DELIVERY(998),
    CUSTION(999),
    UNKNOWN(-1);

    public int index;

    private ChatType(int t) {
        this.index = t;
    }

    public static ChatType of(int t) {
        for (ChatType chatType : values()) {
            if (chatType.index == t)
                return chatType;
        }
        return UNKNOWN;
    }
}
