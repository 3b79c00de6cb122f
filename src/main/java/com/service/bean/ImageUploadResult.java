/*
 * Upload response for an image; the JSON key "size" fills sizeSet, the list that
 * ExtraObjectImage.from() copies.
 */
package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ImageUploadResult {

    @JSONField(name = "url")
    public String url;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "size")
    public List<ImageSize> sizeSet;
}
