/*
 * Fastjson-bound pair of a recharge channel's id and name.
 */
package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class QuickRechargeChannel {
    @JSONField(name = "channelId")
    public String channelId;
    @JSONField(name = "channelName")
    public String channelName;
}
