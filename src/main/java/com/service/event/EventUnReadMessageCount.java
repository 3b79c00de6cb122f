/*
 * Event object carrying an unread message count, set once through the constructor.
 */
package com.service.event;

/**
 * Desc: 未读消息
 */
public class EventUnReadMessageCount {

    public int count;

    public EventUnReadMessageCount(int count) {
        this.count = count;
    }

}
