/*
 * Holds a start position and a length in milliseconds as a mutable value. Two ranges are equal
 * when both fields match, and a range can travel inside a Parcel. MediaBeenDao stores it as two
 * columns, and MediaMissionModel parcels it inside itself.
 */
package com.dordeno.vivacut.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A range inside a media file: start position and length, in milliseconds.
 */
public class GRange implements Parcelable {

    private int mPosition;

    private int mTimeLength;

    /**
     * There are no checks, so negative or zero values are stored as given.
     */
    public GRange(int position, int timeLength) {
        this.mPosition = position;
        this.mTimeLength = timeLength;
    }

    /**
     * Reads the two ints in the order writeToParcel writes them: position, then length.
     */
    protected GRange(Parcel in) {
        mPosition = in.readInt();
        mTimeLength = in.readInt();
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int position) {
        this.mPosition = position;
    }

    public int getmTimeLength() {
        return mTimeLength;
    }

    /**
     * getPosition and getLength return the same fields as getmPosition and getmTimeLength.
     */
    public int getPosition() {
        return mPosition;
    }

    public int getLength() {
        return mTimeLength;
    }

    public void setmTimeLength(int timeLength) {
        this.mTimeLength = timeLength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GRange)) {
            return false;
        }
        GRange other = (GRange) o;
        return mPosition == other.mPosition && mTimeLength == other.mTimeLength;
    }

    @Override
    public int hashCode() {
        // For example, (1000, 500) hashes to 31500. The fields have setters, so changing a range
        // while it sits in a hash set or map key leaves it under its old hash.
        return 31 * mPosition + mTimeLength;
    }

    @Override
    public String toString() {
        // For example, "1000,500".
        return mPosition + "," + mTimeLength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPosition);
        dest.writeInt(mTimeLength);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<GRange> CREATOR = new Creator<GRange>() {
        @Override
        public GRange createFromParcel(Parcel in) {
            return new GRange(in);
        }

        @Override
        public GRange[] newArray(int size) {
            return new GRange[size];
        }
    };
}
