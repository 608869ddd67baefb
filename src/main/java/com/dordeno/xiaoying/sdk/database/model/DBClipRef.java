package com.dordeno.xiaoying.sdk.database.model;

/** That a project uses a clip: the row ids of both. */
public class DBClipRef {
    private Long _id;
    private String url;

    public DBClipRef(Long _id, String url) {
        this._id = _id;
        this.url = url;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /** "projectId:clipId". */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
