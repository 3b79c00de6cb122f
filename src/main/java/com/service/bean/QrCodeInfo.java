/*
 * Fastjson-bound QR code entry that RechargeCard holds as qrCodeEntity.
 */
package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class QrCodeInfo {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "qrCodeUrl")
    public String qrCodeUrl;
    @JSONField(name = "cardId")
    public String cardId;
}
