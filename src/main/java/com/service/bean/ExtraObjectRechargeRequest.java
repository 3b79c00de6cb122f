/*
 * Typed extra payload for recharge request messages, holding a channel id and name. prepare()
 * parses the message's extra JSON into it. On a parse exception it uses an empty object whose
 * channelName is a fixed text, so description() still has a name to show.
 */
package com.service.bean;

import com.alibaba.fastjson.JSON;

public class ExtraObjectRechargeRequest implements ExrtaObject {
    public String channelId;
    public String channelName;

    public ExtraObjectRechargeRequest(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public ExtraObjectRechargeRequest() {
    }

    @Override
    public void update(ExrtaObject source) {

    }

    public static void prepare(ChatMessage chatMessage) {
        ExtraObjectRechargeRequest object;
        try {
            object = JSON.parseObject(chatMessage.extra, ExtraObjectRechargeRequest.class);
        } catch (Exception e) {
            object = new ExtraObjectRechargeRequest();
            object.channelName = "\u934f\u546d\ufffd\u8270\ue1ec\u59f9\ufffd";
        }
        chatMessage.extraObject = object;
    }
}
