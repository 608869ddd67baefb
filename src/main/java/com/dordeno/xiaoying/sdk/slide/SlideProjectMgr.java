package com.dordeno.xiaoying.sdk.slide;

import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.project.ProjectMgr;

import xiaoying.engine.slideshow.QSlideShowSession;

/** A slide-show project: its data and the engine's slide-show session that holds its storyboard. */
public class SlideProjectMgr extends ProjectMgr {
    public QSlideShowSession slideShowSession;

    public SlideProjectMgr(DataItemProject dataItem, QSlideShowSession session) {
        super(dataItem, session == null ? null : session.GetStoryboard());
        slideShowSession = session;
    }
}
