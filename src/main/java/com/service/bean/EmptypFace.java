/*
 * An EmojiFace with code 0 and empty text.
 */
package com.service.bean;

public class EmptypFace extends EmojiFace {
    public EmptypFace() {
        super(0, "");
    }
}
