/*
 * Typed extra payload for recharge reply messages: channel name, icon and account id. Unlike the
 * request type, prepare() parses the message content rather than extra. On a parse exception it
 * uses an object holding only a fixed channelName.
 */
package com.service.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class ExtraObjectReplyRecharge implements ExrtaObject {
    @JSONField(name = "channelName")
    public String channelName;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "accountId")
    public String accountId;

    @Override
    public void update(ExrtaObject source) {

    }

    public static void prepare(ChatMessage chatMessage) {
        ExtraObjectReplyRecharge object;
        try {
            object = JSON.parseObject(chatMessage.content, ExtraObjectReplyRecharge.class);
        } catch (Exception e) {
            object = new ExtraObjectReplyRecharge();
            object.channelName = "\u93c8\ue046\u7161\u934f\u546d\ufffd\u517c\u7b2d\u95ac\ufffd";
        }
        chatMessage.extraObject = object;
    }
}
