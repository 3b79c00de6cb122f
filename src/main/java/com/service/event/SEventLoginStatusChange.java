package com.service.event;

/**
 * Desc: 登陆状态变更
 */
public class SEventLoginStatusChange {
}
