/*
 * Event object that carries the list of conversations after a conversation change.
 */
package com.service.event;

import com.service.bean.ChatConverstaion;

import java.util.List;

/**
 * Desc: 会话变更
 */
public class OnConversationChange {

    public List<ChatConverstaion> list;

    public OnConversationChange(List<ChatConverstaion> list) {
        this.list = list;
    }

}
