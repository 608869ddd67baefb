package com.dordeno.vivacut.router.todocode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TODOParamModel implements Parcelable {

    public int todoCode = 0;
    /**
     * Not written to the parcel, so a model rebuilt by the Parcel constructor has it null.
     */
    private transient JSONObject jsonContentObj;
    public String jsonParam = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: the int first, then
        // the string.
        dest.writeInt(this.todoCode);
        dest.writeString(this.jsonParam);
    }

    public TODOParamModel() {
    }

    private TODOParamModel(Parcel in) {
        this.todoCode = in.readInt();
        this.jsonParam = in.readString();
    }

    public static final Parcelable.Creator<TODOParamModel> CREATOR = new Parcelable.Creator<TODOParamModel>() {
        @Override
        public TODOParamModel createFromParcel(Parcel source) {
            return new TODOParamModel(source);
        }

        @Override
        public TODOParamModel[] newArray(int size) {
            return new TODOParamModel[size];
        }
    };

    @Override
    public String toString() {
        return "[todoCode: " + this.todoCode + "] [mJsonParam: " + this.jsonParam + "] [mJsonContentObj: " + this.jsonContentObj + "]";
    }
}
