package com.dordeno.xiaoying.sdk.project;

import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;

import xiaoying.engine.storyboard.QStoryboard;

/** A known project: its data and, once loaded, its storyboard. */
public class ProjectCacheItem {
    /** Flag bits: 2 the storyboard is loaded, 8 the project data is read. */
    public static final int FLAG_STORYBOARD_LOADED = 2;
    public static final int FLAG_DATA_LOADED = 8;
    public DataItemProject mProjectDataItem;
    public QStoryboard mStoryBoard;
    private int cacheFlag;

    public ProjectCacheItem(DataItemProject dataItem, QStoryboard storyboard) {
        mProjectDataItem = dataItem;
        setStoryboard(storyboard);
    }

    public QStoryboard getStoryboard() {
        return mStoryBoard;
    }

    public void setStoryboard(QStoryboard storyboard) {
        mStoryBoard = storyboard;
        cacheFlag = storyboard == null ? cacheFlag & ~FLAG_STORYBOARD_LOADED : cacheFlag | FLAG_STORYBOARD_LOADED;
    }

    public int getCacheFlag() {
        return cacheFlag;
    }

    public void addCacheFlag(int flag) {
        cacheFlag |= flag;
    }
}
