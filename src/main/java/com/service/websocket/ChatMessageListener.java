/*
 * Callback through which MessageDispatcher hands a ChatMessage to registered code.
 */
package com.service.websocket;

import com.service.bean.ChatMessage;

public interface ChatMessageListener {
    void onMessage(ChatMessage msg);
}
