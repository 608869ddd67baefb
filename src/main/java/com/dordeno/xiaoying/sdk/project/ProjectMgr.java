package com.dordeno.xiaoying.sdk.project;

import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;

import xiaoying.engine.storyboard.QStoryboard;

/** A project handed to the exporter: its data and storyboard. */
public class ProjectMgr extends ProjectCacheItem {
    public ProjectMgr(DataItemProject dataItem, QStoryboard storyboard) {
        super(dataItem, storyboard);
    }
}
