/*
 * Event object that carries a conversation's new title together with the list of its member names.
 */
package com.service.event;

import java.util.List;

/**
 * Desc: 会话标题变更
 */
public class EventOnConversationTitleChange {

    public String title;

    public List<String> memberNames;

    public EventOnConversationTitleChange(String title, List<String> memberNames) {
        this.title = title;
        this.memberNames = memberNames;
    }
}
