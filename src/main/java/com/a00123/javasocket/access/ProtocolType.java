/*
 * Transport kinds with a mutable int code, TCP 0 and UDP 1; isTcp tests the current code, so
 * setValue can change its answer.
 */
package com.a00123.javasocket.access;

public enum ProtocolType {

    TCP(0),
    UDP(1);

    private int type;

    ProtocolType(int type) {
        this.type = type;
    }

    public int getValue() {
        return this.type;
    }

    public void setValue(int type) {
        this.type = type;
    }

    public boolean isTcp() {
        return type == 0;
    }
}
