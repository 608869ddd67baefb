package com.dordeno.xiaoying.base.operate;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * The host's side of the executor: where the storyboard goes after each operation and save.
 */
public interface ExecutorCallback {

    void onStoryboardUpdate(QStoryboard newStoryboard, CommandEvent event);

    void onStateChanged(QStoryboard newStoryboard, boolean isModified, boolean isReady);

    QStoryboard copyCurrentStoryboard();
}
