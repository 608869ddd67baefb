/*
 * A colored span of time given by start and length; contains tests a point against the half-open
 * range from start to start plus length.
 */
package com.dordeno.mobile.supertimeline.bean;

public class SegmentBean {
    public int index;
    public int color;

    public long start;
    public long length;

    public SegmentBean(int index, long start, long length, int color) {
        this.index = index;
        this.start = start;
        this.length = length;
        this.color = color;
    }

    public long getEnd() {
        return start + length;
    }

    public boolean contains(float point) {
        // The start < getEnd() test makes a zero or negative length contain nothing; for start 100
        // and length 50, point 100 is inside and 150 is not.
        return start < getEnd() && point >= start && point < getEnd();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {  // 地址相等
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {  // 非同一类
            return false;
        }

        SegmentBean objSubSegmentf = (SegmentBean) obj;
        // 起点和长度都相同才相等
        if (objSubSegmentf.start != start || objSubSegmentf.length != length) {
            return false;
        }

        return true;
    }
}
