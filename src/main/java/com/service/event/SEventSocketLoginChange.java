package com.service.event;

/**
 * Desc: Socket登陆状态变更
 */
public class SEventSocketLoginChange {
}
