/*
 * Fastjson-bound recharge card: a numeric id and type, three text fields, a QR code entry, and a
 * list of CardLine rows read from infoEntities.
 */
package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RechargeCard {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "subTitle")
    public String subTitle;
    @JSONField(name = "tips")
    public String tips;
    @JSONField(name = "qrCodeEntity")
    public QrCodeInfo qrCodeEntity;
    @JSONField(name = "infoEntities")
    public List<CardLine> infoEntities;
}
