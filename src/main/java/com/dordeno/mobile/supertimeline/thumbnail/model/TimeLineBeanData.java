/*
 * Holds six public, mutable fields that the constructor fills once, with no checks or logic of its
 * own: a file path, a BitMapPoolMode, an engine id, a selected track type, an item kind and an
 * end-film flag.
 */
package com.dordeno.mobile.supertimeline.thumbnail.model;

import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;

public class TimeLineBeanData {

    public String filePath;
    public BitMapPoolMode bitMapPoolMode;
    public String engineId;
    public TrackItem.TrackType selectType;

    public TrackBean.ItemKind type;
    public boolean isEndFilm;

    /**
     * Copies each argument unchanged into its field, so null arguments are stored as given.
     */
    public TimeLineBeanData(String filePath, BitMapPoolMode bitMapPoolMode, String engineId, TrackItem.TrackType selectType, TrackBean.ItemKind type, boolean isEndFilm) {
        this.filePath = filePath;
        this.bitMapPoolMode = bitMapPoolMode;
        this.engineId = engineId;
        this.selectType = selectType;
        this.type = type;
        this.isEndFilm = isEndFilm;
    }
}
