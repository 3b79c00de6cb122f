/*
 * Data holder for one card line; fastjson binds each field to the same-named JSON key.
 */
package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CardLine {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "cardId")
    public int cardId;
    @JSONField(name = "aname")
    public String aname;
    @JSONField(name = "avalue")
    public String avalue;
}
