package com.service.websocket;

public class OriginalMessage {
    //内容
    public String content;
    //聊天类型
    public int chatType;
    //消息体额外内容
    public String extra;
    //消息发送时间
    public String sendTime;
    //接受者id，可能是个人，组，也可能没有
    public String targetId;
    //发送者id
    public String senderId;
    //发送者类型
    public String senderType;
    //发送者名称
    public String senderName;
    //消息类型
    public int msgType;
    public String msgId;
    public int state;

}
