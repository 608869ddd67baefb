package com.dordeno.mobile.supertimeline.util;

/**
 * Key frame kinds, each with an int code; KeyFrameBean.hashCode uses the code, and UNKNOWN's code
 * is -1.
 */
public enum KeyFrameType {
    UNKNOWN(-1),
    POSITION(1),
    ROTATE(2),
    SCALE(3),
    TRANSPARENCY(4),
    MASK(5),
    ATTRIBUTE(6),
    ;

    public int code;

    KeyFrameType(int code) {
        this.code = code;
    }
}
