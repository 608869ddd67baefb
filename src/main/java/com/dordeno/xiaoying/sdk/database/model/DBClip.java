package com.dordeno.xiaoying.sdk.database.model;

/** A media file used as a clip: its row id and its path. */
public class DBClip {
    private Long _id;
    private String url;

    public DBClip(Long _id, String url) {
        this._id = _id;
        this.url = url;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
