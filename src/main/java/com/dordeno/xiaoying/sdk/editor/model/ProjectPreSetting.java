/*
 * Holds one project's preset as a mutable bean: the constructor fills all six fields, and each
 * field has a plain getter and setter that stores or returns it without any checks.
 */
package com.dordeno.xiaoying.sdk.editor.model;

/** A project's preset: frame rate, resolution and original frame size (engine database row). */
public class ProjectPreSetting {
    /**
     * Boxed Long, so the row id and the project id can be null, unlike the int fields.
     */
    private Long _id;
    private Long projectId;
    private int fps;
    private int resolution;
    private int w;
    private int h;

    /**
     * Stores each argument as given, nulls included; nothing checks that fps, resolution, w or h
     * are positive.
     */
    public ProjectPreSetting(Long _id, Long projectId, int fps, int resolution, int w, int h) {
        this._id = _id;
        this.projectId = projectId;
        this.fps = fps;
        this.resolution = resolution;
        this.w = w;
        this.h = h;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
