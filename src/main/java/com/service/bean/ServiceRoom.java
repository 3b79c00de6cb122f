/*
 * One service room, with JSON-bound fields plus unannotated fields that default to enabled, order
 * 0 and no unread messages. Equality and hashCode depend only on roomId. Two rooms with the same
 * roomId but different names or counts are therefore equal and collide in sets or maps.
 */
package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ServiceRoom {
    // JSONField
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "headImg")
    public String headImg;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "userName")
    public String userName;
    @JSONField(name = "isFix")
    public boolean isFix;
    @JSONField(name = "state")
    public int state;
    @JSONField(name = "roomId")
    public String roomId;

    // POJO
    public boolean enable = true;
    public int ord = 0;
    public int unReadMessageCount = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceRoom room = (ServiceRoom) o;

        return roomId.equals(room.roomId);

    }

    @Override
    public int hashCode() {
        return roomId.hashCode();
    }
}
