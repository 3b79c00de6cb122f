/*
 * Send status with explicit codes 0 to 4. of() returns the constant with that code and falls back
 * to success for unknown codes, e.g. of(7).
 */
package com.service.bean;

public enum MessageStatus {
    processing(0), // 上传中
    wait(1), // 等待发送中
    sending(2),
    error(3),
    success(4);

    public int index;

    private MessageStatus(int t) {
        this.index = t;
    }

    public static MessageStatus of(int t) {
        for (MessageStatus messageStatus : values()) {
            if (messageStatus.index == t) {
                return messageStatus;
            }
        }
        return success;
    }

}
