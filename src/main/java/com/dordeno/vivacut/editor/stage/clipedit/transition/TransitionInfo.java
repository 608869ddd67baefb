/*
 * Parcelable record of one transition entry: name, ttid, path, configure count, state, url and
 * progress. The strings default to empty, configureCount to 1 and the other numbers to 0.
 * writeToParcel and the Parcel constructor use the same field order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.os.Parcel;
import android.os.Parcelable;

class TransitionInfo implements Parcelable {
    String name = "";
    long ttid;
    String path = "";

    int configureCount = 1;

    int state = 0;
    String url = "";
    int progress = 0;

    TransitionInfo() {
    }
    // region Parcelable

    protected TransitionInfo(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: ttid, name, path,
        // configureCount, state, url, progress. Changing the order on one side alone misreads
        // every later field.
        ttid = in.readLong();
        name = in.readString();
        path = in.readString();
        configureCount = in.readInt();
        state = in.readInt();
        url = in.readString();
        progress = in.readInt();
    }

    /**
     * createFromParcel and newArray delegate to helpers that call the Parcel constructor and
     * allocate an array of the requested size.
     */
    public static final Creator<TransitionInfo> CREATOR = new Creator<TransitionInfo>() {
        public TransitionInfo createTransitionInfo(Parcel in) {
            return new TransitionInfo(in);
        }

        public TransitionInfo[] newTransitionInfoArray(int size) {
            return new TransitionInfo[size];
        }

        public TransitionInfo createFromParcel(Parcel in) {
            return createTransitionInfo(in);
        }

        public TransitionInfo[] newArray(int size) {
            return newTransitionInfoArray(size);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ttid);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(configureCount);
        dest.writeInt(state);
        dest.writeString(url);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
}
