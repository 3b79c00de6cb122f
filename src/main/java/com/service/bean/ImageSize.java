/*
 * Size value, height and width of one image variant, bound by fastjson and Serializable.
 */
package com.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ImageSize implements Serializable {
    @JSONField(name = "size")
    public int size;
    @JSONField(name = "height")
    public int height;
    @JSONField(name = "width")
    public int width;
}
