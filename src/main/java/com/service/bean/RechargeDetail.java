package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A recharge order as RechargeDetailActivity shows it: background colour, the channel's icon and
 * its cards.
 */
public class RechargeDetail {
    @JSONField(name = "color")
    public String color;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "payCardDTO")
    public List<RechargeCard> payCardDTO;
}
