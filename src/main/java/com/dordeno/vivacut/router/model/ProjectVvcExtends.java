/*
 * Mutable holder of two int values, mMaxScenes and mDuration, each exposed through a plain getter
 * and setter with no range checks; both start at 0.
 */
package com.dordeno.vivacut.router.model;

public class ProjectVvcExtends {

    private int mMaxScenes;
    private int mDuration;

    public int getmMaxScenes() {
        return mMaxScenes;
    }

    public void setmMaxScenes(int mMaxScenes) {
        this.mMaxScenes = mMaxScenes;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }
}
