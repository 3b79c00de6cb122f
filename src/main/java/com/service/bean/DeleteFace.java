/*
 * An EmojiFace with code 0 and a fixed label text.
 */
package com.service.bean;

public class DeleteFace extends EmojiFace {
    public DeleteFace() {
        super(0, "刪除");
    }
}
