/*
 * Mutable holder of one conversation entry's display and state fields, with no behavior; callers
 * set and read the fields directly.
 */
package com.service.bean;

public class ChatConverstaion {
    public String headImg;
    public int unReadCount;
    public String name;
    public String targetId;
    public int listOrder;
    public boolean fix;
    public String lastMessage;
    public boolean enable;
    public long messageTime;
    public String ownerId;
    public int busy;
}
