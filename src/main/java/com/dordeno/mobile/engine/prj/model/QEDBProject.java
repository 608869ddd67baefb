/*
 * Holds a project's row id and url as plain mutable fields, with no checks, so either may be null.
 */
package com.dordeno.mobile.engine.prj.model;

/** A project: its row id and its file. */
public class QEDBProject {
    /**
     * Boxed Long, so it can be null.
     */
    private Long _id;
    private String url;

    public QEDBProject(Long _id, String url) {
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
