package com.service.event;

/**
 * Desc: 消息被撤回
 */
public class EventMessageRecall {
}
