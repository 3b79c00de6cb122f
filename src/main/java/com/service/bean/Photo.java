/*
 * Serializable pair of original and thumbnail paths with their sizes.
 */
package com.service.bean;

import java.io.Serializable;

public class Photo implements Serializable {
    public String originalPath;
    public String thumbPath;
    public ImageSize originalSize;
    public ImageSize thumbSize;
}
