/*
 * Holds an immutable pair of int positions, start and end, and carries it across Android Parcels.
 * Writing and reading both use the order start, then end, so writeToParcel and the Parcel
 * constructor must change together. equals and hashCode both use the two fields, so ranges with
 * the same bounds match in sets and maps.
 */
package com.dordeno.vivacut.router.editor.mode;

import android.os.Parcel;
import android.os.Parcelable;

public final class VideoRange implements Parcelable {
    public static final RangeCreator CREATOR = new RangeCreator();
    private final int end;
    private final int start;

    /**
     * Android uses this nested creator to rebuild ranges. createFromParcel and newArray only
     * forward to the typed createRange and newRangeArray, and the private constructor keeps
     * CREATOR as the single instance.
     */
    public static final class RangeCreator implements Creator {
        private RangeCreator() {
        }

        public VideoRange createRange(Parcel parcel) {
            return new VideoRange(parcel);
        }

        /**
         * Every slot in the returned array starts as null.
         */
        public VideoRange[] newRangeArray(int i) {
            return new VideoRange[i];
        }

        public Object createFromParcel(Parcel parcel) {
            return createRange(parcel);
        }

        public Object[] newArray(int i) {
            return newRangeArray(i);
        }
    }

    /**
     * Reads start first and end second to match writeToParcel; swapping either order would
     * exchange the bounds.
     */
    public VideoRange(Parcel parcel) {
        this.start = parcel.readInt();
        this.end = parcel.readInt();
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.start);
        parcel.writeInt(this.end);
    }

    /**
     * Nothing checks that end is at least start, so a reversed range gives a negative length:
     * start 4000 and end 1000 yield -3000.
     */
    public final int getDuration() {
        return this.end - this.start;
    }

    public int describeContents() {
        return 0;
    }

    public VideoRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof VideoRange) {
                VideoRange videoRange = (VideoRange) obj;
                if (this.start == videoRange.start && this.end == videoRange.end) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // For start 2 and end 5 this gives 2*31+5 = 67. Because both fields feed in, equal ranges
        // always give equal hashes.
        return (this.start * 31) + this.end;
    }

    public String toString() {
        return "VideoRange(start=" + this.start + ", end=" + this.end + ")";
    }
}
