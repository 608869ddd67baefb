/*
 * Carries a new timeline start and length, an optional inner start, and whether the scroll
 * position should follow the change.
 */
package com.dordeno.mobile.supertimeline.bean;

/**
 * 用于表示时间轴“起点+长度”的类
 */
public class TimelineRange {
    /**
     * -1 marks that no inner start was given, which is what the two-argument constructor leaves.
     */
    public long innerStart = -1;
    public long outStart;
    public long newLength;

    /**
     * Defaults to AutoScroll until a caller sets DisableAutoScroll.
     */
    public AdjustType adjustType = AdjustType.AutoScroll;   // 调整后是否需要自动滚动

    public TimelineRange(long innerStart, long outStart, long length) {
        this.innerStart = innerStart;
        this.outStart = outStart;
        this.newLength = length;
    }

    public TimelineRange(long outStart, long length) {
        this.outStart = outStart;
        this.newLength = length;
    }

    @Override
    public String toString() {
        return "TimelineRange{" +
                "newInnerStart=" + innerStart +
                ", newOutStart=" + outStart +
                ", newLength=" + newLength +
                ", adjustType=" + adjustType +
                '}';
    }



    public enum AdjustType {
        /**
         * 调整时间轴的宽度和起点时，自动移动滚动条
         */
        AutoScroll,

        /**
         * 调整时间轴的宽度和起点时，不移动滚动条
         */
        DisableAutoScroll,
    }


}
