/*
 * Pairs an emoji's numeric code with its text; both fields are public and mutable.
 */
package com.service.bean;

public class EmojiFace {
    public int code;
    public String txt;

    public EmojiFace(int code, String txt) {
        this.code = code;
        this.txt = txt;
    }
}
