package com.dordeno.xiaoying.sdk.model.editor;

import com.dordeno.xiaoying.sdk.project.ProjectCacheItem;

import xiaoying.engine.storyboard.QStoryboard;

/** A project of the editor: its data item and storyboard. */
public class ProjectItem extends ProjectCacheItem {
    public ProjectItem(DataItemProject dataItem, QStoryboard storyboard) {
        super(dataItem, storyboard);
    }
}
