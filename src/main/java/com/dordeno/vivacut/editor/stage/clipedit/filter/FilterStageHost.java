/*
 * Contract a filter stage offers its presenters: engine and hover services, the target clip index
 * and clip cache list, the entry source, the host activity and a way to leave the stage.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.app.Activity;

import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

import java.util.List;

public interface FilterStageHost extends StageCallback {

    EngineHost getIEngineService();

    int getClipIndex();

    int getFrom();

    List<ClipCacheEntry> getClipList();

    void exitStage();

    ViewCallbacks getIHoverService();

    boolean isFromFilterEntry();

    Activity getActivity();
}
