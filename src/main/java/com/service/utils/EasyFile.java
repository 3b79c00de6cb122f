/*
 * Stores small values as files named by key in the app's internal files directory: strings are
 * written as they are, other objects as fastjson JSON, and a null value deletes the file.
 * fileString reads them back and falls back to a default for a missing, empty or unreadable file.
 * fileList parses that text as a JSON array of the given class.
 */
package com.service.utils;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.service.AppBase;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class EasyFile {
    //写入，值为null时删除文件
    public static void file(android.support.v4.util.Pair... pairs) {
        for (android.support.v4.util.Pair<String, Object> pair : pairs) {
            // Each pair has its own try, so a failed write or delete is skipped silently and the
            // remaining pairs still run.
            try {
                File file = new File(EasyFile.directory(), pair.first);
                if (pair.second == null) {
                    file.delete();
                    continue;
                }
                String write;
                if (pair.second instanceof String) {
                    write = (String) pair.second;
                } else {
                    write = JSON.toJSONString(pair.second);
                }
                // FileOutputStream truncates any existing file, and the writer encodes with the
                // platform default charset.
                try (BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)))) {
                    br.write(write);
                }
            } catch (Exception e) {
            }
        }
    }


    private static File directory() {
        return AppBase.application.getFilesDir();
    }


    public static <T> List<T> fileList(String key, Class<T> cls) {
        // A missing or empty file yields "[]" and so an empty list, and text that fails to parse
        // also gives a new empty list.
        String json = fileString(key, "[]");
        List<T> list;
        try {
            list = JSON.parseArray(json, cls);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static String fileString(String key, String def) {
        File file = new File(EasyFile.directory(), key);
        if (file.exists()) {
            try {
                String txt = readText(file);
                if (!TextUtils.isEmpty(txt)) {
                    def = txt;
                }
            } catch (Exception e) {
            }
        }
        return def;
    }

    public static String readText(File file) throws Exception {
        int len = 0;
        // Sized to the file length up front; the collected bytes are decoded with the platform
        // default charset.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        try (FileInputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[2048];
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        }
        bos.flush();
        return bos.toString();
    }
}
