/*
 * Sends a Volley request whose JSON reply has a numeric code, a msg and a data object, and
 * delivers data parsed into one instance of the given class. parseNetworkResponse decides the
 * outcome. Code 0 gives a success for deliverResponse, while other codes save msg in error and
 * return null. onErrorResponse, attached through init, toasts that message on the top context and
 * forwards the error to the listener. onFinish is called after either onSuccess or onError, and
 * MultipartRequest reuses all of this with its own body.
 */
package com.service.http;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.service.AM;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class ObjectRequest<T> extends Request<T> implements Response.ErrorListener {

    private HttpListener<T> listener;
    private Class<T> mClass;
    private String error;

    public ObjectRequest(int method, String url, Class<T> cls, HttpListener<T> listener) {
        super(method, url, null);
        this.listener = listener;
        this.mClass = cls;
        init();
        Log.e("netkit", "sending request -> " + url);
    }

    /**
     * Routes Volley errors to onErrorResponse by setting the private mErrorListener by reflection,
     * because super received null; a failure is swallowed without logging.
     */
    private void init(){
        try {
            Field field = Request.class.getDeclaredField("mErrorListener");
            field.setAccessible(true);
            field.set(this, this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void deliverResponse(T target) {
        if (listener != null) {
            listener.onSuccess(target);
            listener.onFinish();
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            json = new String(response.data);
        }
        Log.i("netkit", "" + json);

        JSONObject base = JSON.parseObject(json);
        // getIntValue returns 0 for a missing code, so such a reply is parsed as success.
        int code = base.getIntValue("code");
        Response<T> res = null;

        if (0 == code) {
            String data = base.getString("data");
            // data is taken as text and parsed as a single object, for example
            // {"code":0,"data":{"id":1}} gives one T with id 1.
            T bean = JSON.parseObject(data, mClass);
            res = Response.success(bean, null);
        } else {
            error = base.getString("msg");
            // The stored message, or the default text when msg is empty, is what onErrorResponse
            // later shows.
            if (TextUtils.isEmpty(error)) error = "获取数据失败";
        }

        return res;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A failure that did not pass through a non-zero code leaves error empty, so only the
        // listener is told.
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(AM.instance().topContext(), error, Toast.LENGTH_LONG).show();
        }

        if (listener != null) {
            listener.onError(volleyError);
            listener.onFinish();
        }
    }

}
