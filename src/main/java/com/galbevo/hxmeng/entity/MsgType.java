/*
 * Message kinds, each carrying a fixed integer code read back through getValue.
 */
package com.galbevo.hxmeng.entity;

public enum MsgType {
    HTML(100),
    URL(200),
    TEXT(300),
    NATIVE(400);

    private final int value;

    private MsgType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }


}
