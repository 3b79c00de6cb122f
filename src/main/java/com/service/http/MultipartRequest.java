/*
 * Builds a multipart/form-data body on top of ObjectRequest, so response parsing and listener
 * delivery stay those of ObjectRequest. Each entry in params becomes one part. File values stream
 * their bytes with a filename, and other values are written as their toString text. The boundary
 * is fixed per instance and read by both getBodyContentType and getBody, so the header and the
 * body always name the same delimiter.
 */
package com.service.http;

import com.android.volley.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.UUID;

public class MultipartRequest<T> extends ObjectRequest<T> {

    private HashMap<String, Object> params;

    private final String BOUNDARY = "---------" + UUID.randomUUID();

    public MultipartRequest(int method, String url, HashMap<String, Object> params, Class<T> cls, HttpListener<T> listener) {
        super(method, url, cls, listener);
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // With no params the request goes out with no body at all, so not even the closing
        // boundary is written.
        if (params == null || params.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Each part is "--BOUNDARY", CRLF, headers, a blank line, the content and CRLF. A file
        // that cannot be read fails the request, which then reaches the listener's onError.
        for (String key : params.keySet()) {
            try {
                Object value = params.get(key);
                // getBytes uses the platform default charset, so keys, file names and text values
                // are encoded that way.
                bos.write("--".getBytes());
                bos.write(BOUNDARY.getBytes());
                bos.write("\r\n".getBytes());

                if (value instanceof File) {
                    File file = (File) value;
                    // File parts carry only name and filename, with no Content-Type header of
                    // their own; the bytes are copied in 4096-byte chunks.
                    bos.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"\r\n\r\n").getBytes());
                    byte[] temp = new byte[4096];
                    int len;
                    FileInputStream fis = new FileInputStream(file);
                    while ((len = fis.read(temp)) != -1) {
                        bos.write(temp, 0, len);
                    }
                    fis.close();
                    bos.write("\r\n".getBytes());
                } else {
                    bos.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes());

                    if (value != null) {
                        bos.write(value.toString().getBytes());
                    } else {
                        // A null value still produces a part, with empty content between the blank
                        // line and the trailing CRLF.
                        bos.write("".getBytes());
                    }

                    bos.write("\r\n".getBytes());
                }
            } catch (Exception e) {
                throw new AuthFailureError("cannot read the part " + key, e);
            }
        }

        // The closing delimiter is "--", the boundary, "--" and CRLF; with two params the body
        // holds two opening delimiters and this single closing one.
        try {
            bos.write("--".getBytes());
            bos.write(BOUNDARY.getBytes());
            bos.write("--".getBytes());
            bos.write("\r\n".getBytes());
        } catch (Exception e) {
            // ignore
        }

        return bos.toByteArray();
    }

}
