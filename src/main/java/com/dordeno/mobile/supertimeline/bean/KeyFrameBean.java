/*
 * A key frame at a time point with a KeyFrameType; two key frames are equal only when both point
 * and type match.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.util.KeyFrameType;

public class KeyFrameBean {
    public long point;
    public KeyFrameType type;

    public KeyFrameBean(long point, KeyFrameType type) {
        this.point = point;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {  // 地址相等
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {  // 非同一类
            return false;
        }

        KeyFrameBean objKeyframef = (KeyFrameBean) obj;
        // 时间和类型都相同才相等
        if (objKeyframef.point != point || objKeyframef.type != type) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by mixing point with the type's code, then cuts the long to int; point
        // 1000 with SCALE (code 3) gives 31003.
        return (int) (31 * point + type.code);
    }
}
