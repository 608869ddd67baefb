/*
 * Describes one filter group for an expandable list: it gives its child list and initial expansion
 * state to the list library through the Parent interface, and keeps a title, summary, position,
 * counts and selection and expansion flags. It is Parcelable, so writeToParcel writes fields in a
 * fixed order and the Parcel constructor reads them back in that same order. Any field added,
 * removed or reordered in one of the two methods must change in the other too, or every later read
 * gets the wrong value.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.dordeno.vivacut.editor.widget.filtergroup.FilterGroupInfo;

import java.util.List;

public class FilterParent implements Parent<FilterChild>, Parcelable {
    /**
     * Used by the Parcel framework to rebuild instances; createFromParcel delegates to the
     * protected Parcel constructor and newArray only allocates an empty array of the requested
     * size.
     */
    public static final Parcelable.Creator<FilterParent> CREATOR = new Parcelable.Creator<FilterParent>() {
        public FilterParent createFromParcel(Parcel source) {
            return new FilterParent(source);
        }

        public FilterParent[] newArray(int size) {
            return new FilterParent[size];
        }
    };
    private FilterGroupInfo childInfo;
    private List<FilterChild> childList;
    private String title;
    private String summary;
    private int groupPosition;
    private boolean enabled;
    private int childCount;
    private int order;
    private long rollCode;
    private boolean isSelected;
    private boolean expanded;
    private boolean initiallyExpanded;

    public FilterParent() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: rollCode, children, title, summary,
     * groupPosition, enabled, childCount, order, then the three trailing flags.
     */
    protected FilterParent(Parcel in) {
        this.rollCode = in.readLong();
        // Rebuilds each child with FilterChild.CREATOR, pairing with writeTypedList in
        // writeToParcel.
        this.childList = in.createTypedArrayList(FilterChild.CREATOR);
        this.title = in.readString();
        this.summary = in.readString();
        this.groupPosition = in.readInt();
        // Booleans travel as single bytes, and any nonzero byte reads back as true, matching the 1
        // or 0 written by writeToParcel.
        this.enabled = in.readByte() != 0;
        this.childCount = in.readInt();
        this.order = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
        this.initiallyExpanded = in.readByte() != 0;
    }

    public FilterGroupInfo getChildInfo() {
        return childInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    /**
     * Returns the stored childCount field, which is set only from the parcel and is not computed
     * from the size of childList.
     */
    public int getChildCount() {
        return this.childCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Selection is the only state with a setter here; the other flags keep whatever the parcel
     * supplied.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public List<FilterChild> getChildList() {
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return initiallyExpanded;
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that the parcel holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rollCode);
        // writeTypedList writes the list so that createTypedArrayList in the Parcel constructor
        // can rebuild it in the same position of the stream.
        dest.writeTypedList(this.childList);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeInt(this.groupPosition);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.childCount);
        dest.writeInt(this.order);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.initiallyExpanded ? (byte) 1 : (byte) 0);
    }
}
