/*
 * Request callback where subclasses must implement onSuccess, while onFinish and onError do
 * nothing unless overridden.
 */
package com.service.http;

public abstract class HttpListener<T> {

    public void onFinish(){}

    public void onError(Exception e) {}

    public abstract void onSuccess(T data);

}
