/*
 * of() maps by ordinal: 0 gives sender, 1 gives receiver, and any other value also gives receiver.
 */
package com.service.bean;

public enum MessageDirection {
    sender,
    receiver;

    public static MessageDirection of(int t) {
        for (MessageDirection messageDirection : values()) {
            if (messageDirection.ordinal() == t) {
                return messageDirection;
            }
        }
        return receiver;
    }
}
