package com.dordeno.xiaoying.sdk.model;

/** A time range in ms: a start position and a length. */
public class VeRange {
    private int mPosition;
    private int mTimeLength;

    public VeRange() {
    }

    public VeRange(int position, int timeLength) {
        mPosition = position;
        mTimeLength = timeLength;
    }

    public VeRange(VeRange range) {
        if (range != null) {
            mPosition = range.mPosition;
            mTimeLength = range.mTimeLength;
        }
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int position) {
        mPosition = position;
    }

    public int getmTimeLength() {
        return mTimeLength;
    }

    public void setmTimeLength(int timeLength) {
        mTimeLength = timeLength;
    }

    public int getDuration() {
        return mTimeLength;
    }

    /** The end of the range: start plus length. */
    public int getLimitValue() {
        return mPosition + mTimeLength;
    }

    /** Whether time lies in the range, both ends included. */
    public boolean contains(int time) {
        return time >= mPosition && time <= getLimitValue();
    }

    /** Whether time lies in the range, the end left out. */
    public boolean contains2(int time) {
        return time >= mPosition && time < getLimitValue();
    }

    public boolean inRange(int time) {
        return contains(time);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VeRange)) {
            return false;
        }
        VeRange other = (VeRange) o;
        return mPosition == other.mPosition && mTimeLength == other.mTimeLength;
    }

    @Override
    public int hashCode() {
        return mPosition * 31 + mTimeLength;
    }

    @Override
    public String toString() {
        return "VeRange{" + mPosition + ", " + mTimeLength + "}";
    }
}
