/*
 * Sends a Volley request whose JSON reply has a numeric code, a msg and a data array, and hands
 * the array, parsed into a list of the given class, to an HttpListener. On code 0
 * parseNetworkResponse builds the success that deliverResponse passes to onSuccess. On any other
 * code it stores msg in error and returns null. onErrorResponse, installed by init, toasts that
 * stored message on the top context before calling the listener's onError, and onFinish ends both
 * paths.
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
import java.util.List;

public class ObjectListRequest<T> extends Request<List<T>> implements Response.ErrorListener {

    private HttpListener<List<T>> listener;
    private Class<T> mClass;
    private String error;

    public ObjectListRequest(int method, String url, Class<T> cls, HttpListener<List<T>> listener) {
        super(method, url, null);
        this.listener = listener;
        this.mClass = cls;
        init();
        Log.e("netkit", "sending request -> " + url);
    }

    /**
     * Volley's constructor received null for the error listener, so this private field is pointed
     * at this request by reflection; a failure here is only logged.
     */
    private void init(){
        try {
            Field field = Request.class.getDeclaredField("mErrorListener");
            field.setAccessible(true);
            field.set(this, this);
        } catch (Exception e) {
            Log.e("nettrace", "error", e);
        }
    }

    @Override
    protected void deliverResponse(List<T> target) {
        if (listener != null) {
            listener.onSuccess(target);
            listener.onFinish();
        }
    }

    @Override
    protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            json = new String(response.data);
        }
        Log.i("netkit", "" + json);

        JSONObject base = JSON.parseObject(json);
        // A reply without code reads as 0 through getIntValue and is therefore treated as success.
        int code = base.getIntValue("code");
        Response<List<T>> res = null;

        if (0 == code) {
            // data is read back as text and parsed as a JSON array, for example
            // {"code":0,"data":[{...},{...}]} gives a list of two objects.
            String data = base.getString("data");
            List<T> bean = JSON.parseArray(data, mClass);
            res = Response.success(bean, null);
        } else {
            error = base.getString("msg");
            // An empty or absent msg is replaced by the default failure text so the toast is never
            // blank.
            if (TextUtils.isEmpty(error)) error = "获取数据失败";
        }

        return res;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // error is filled only by a non-zero code, so transport failures reach the listener
        // without a toast.
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(AM.instance().topContext(), error, Toast.LENGTH_LONG).show();
        }

        if (listener != null) {
            listener.onError(volleyError);
            listener.onFinish();
        }

    }

}
