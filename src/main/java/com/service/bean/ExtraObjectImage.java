/*
 * Typed extra payload for image messages: original dimensions, a local path or remote name, and
 * server-provided size entries. from() builds it from a local file and an optional upload result,
 * and prepare() rebuilds it on a ChatMessage. The two find methods pick an entry from sizeSet,
 * falling back to width and height when the list is null or empty.
 */
package com.service.bean;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

public class ExtraObjectImage implements ExrtaObject {

    public int width; // 原图宽度
    public int height;// 原图高度
    public String localPath;
    public String remoteName;
    public List<ImageSize> sizeSet;

    @Override
    public void update(ExrtaObject source) {

    }

    private boolean isPathAllNull() {
        // True when both paths are null or empty; prepare() rejects such payloads.
        return TextUtils.isEmpty(localPath) && TextUtils.isEmpty(remoteName);
    }

    public ImageSize findImageThumbSize() {
        if (sizeSet == null || sizeSet.isEmpty()) {
            // With no size list, returns a new entry carrying the original width and height with
            // size 1.
            ImageSize fake = new ImageSize();
            fake.width = this.width;
            fake.height = this.height;
            fake.size = 1;
            return fake;
        }
        ImageSize size = sizeSet.get(0);
        for (int i = 1; i < sizeSet.size(); i++) {
            ImageSize current = sizeSet.get(i);
            // Keeps the entry with the largest size value; e.g. sizes 1, 3, 2 select 3, and ties
            // keep the earlier entry.
            if (current.size > size.size) {
                size = current;
            }
        }
        return size;
    }

    /**
     * 获取原始压缩图
     */
    public ImageSize findImageOriginSize() {
        if (sizeSet == null || sizeSet.isEmpty()) {
            ImageSize fake = new ImageSize();
            fake.width = this.width;
            fake.height = this.height;
            fake.size = 1;
            return fake;
        }
        ImageSize size = sizeSet.get(0);
        for (int i = 1; i < sizeSet.size(); i++) {
            ImageSize current = sizeSet.get(i);
            // The smallest size value wins here; ties keep the earlier entry.
            if (current.size < size.size) {
                size = current;
            }
        }
        return size;
    }

    public boolean isLocalFileAvailable() {
        return localPath != null
                && new File(localPath).isFile()
                && new File(localPath).exists()
                && new File(localPath).canRead();
    }

    public static ExtraObjectImage from(String localPath, ImageUploadResult result) {
        ExtraObjectImage object = new ExtraObjectImage();
        object.localPath = localPath;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the bounds, filling outWidth and outHeight without loading pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            object.width = options.outWidth;
            object.height = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            object.sizeSet = result.sizeSet;
        }
        return object;
    }

    public static void prepare(ChatMessage chatMessage) {
        ExtraObjectImage object = null;
        if (chatMessage.extraObject instanceof ExtraObjectImage) {
            object = (ExtraObjectImage) chatMessage.extraObject;
        }
        // Reuses an existing image payload only if it has a path. Otherwise it parses extra, and a
        // parse failure or a result with no path falls back to a new object.
        if (object == null || object.isPathAllNull()) {
            try {
                object = JSON.parseObject(chatMessage.extra, ExtraObjectImage.class);
                if (object.isPathAllNull()) {
                    throw new RuntimeException("");
                }
            } catch (Exception e) {
                object = new ExtraObjectImage();
                if (chatMessage.contentIsReadableFile()) {
                    object.localPath = chatMessage.content;
                } else {
                    object.remoteName = chatMessage.content;
                }
            }
        }
        // Content then sets localPath when it is a readable file, and remoteName otherwise, in
        // every branch.
        if (chatMessage.contentIsReadableFile()) {
            object.localPath = chatMessage.content;
        } else {
            object.remoteName = chatMessage.content;
        }
        chatMessage.extraObject = object;
    }
}
