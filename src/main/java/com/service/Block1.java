/*
 * A single-method callback that receives one value of type T.
 */
package com.service;

public interface Block1<T> {
    void invoke(T t);
}
