/*
 * Carries a template event code and its content with an online media item across Parcels. The code
 * stays -1 until someone sets it.
 */
package com.dordeno.vivacut.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The todo (event code and its content) that an online media item carries into the editor.
 */
public class TodoModel implements Parcelable {

    public int templateEventCode = -1;

    public String templateEventContent;

    public TodoModel() {
    }

    /**
     * Reads in writeToParcel's order: the code, then the content.
     */
    protected TodoModel(Parcel in) {
        templateEventCode = in.readInt();
        templateEventContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(templateEventCode);
        // A null content is written as a null string and reads back as null.
        dest.writeString(templateEventContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TodoModel> CREATOR = new Creator<TodoModel>() {
        @Override
        public TodoModel createFromParcel(Parcel in) {
            return new TodoModel(in);
        }

        @Override
        public TodoModel[] newArray(int size) {
            return new TodoModel[size];
        }
    };
}
