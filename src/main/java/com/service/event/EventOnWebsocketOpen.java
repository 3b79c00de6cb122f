package com.service.event;

/**
 * Desc: Websocket 已连接
 */
public class EventOnWebsocketOpen {
}
