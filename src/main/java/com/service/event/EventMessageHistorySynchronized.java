package com.service.event;

/**
 * Desc: 同步聊天记录
 */
public class EventMessageHistorySynchronized {
}
