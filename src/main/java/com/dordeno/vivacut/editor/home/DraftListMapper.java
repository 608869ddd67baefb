/*
 * Maps the start signal of HomeDraftPresenter.loadDrafts to the current drafts. It reads
 * EngineState's project list, keeps the projects DraftDataHelper reports as available and converts
 * them to DraftModel. The Boolean input is unboxed but not otherwise used. The exception thrown on
 * an empty list reaches retryWhen in the presenter, which tries again.
 */
package com.dordeno.vivacut.editor.home;

import com.dordeno.vivacut.editor.draft.DraftDataHelper;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

// Turns the project list into draft models; fails while no project is known
public final class DraftListMapper implements Function {

    DraftListMapper() {
    }

    @Override
    public Object apply(Object value) {
        return loadDraftModels(((Boolean) value).booleanValue());
    }

    public List<DraftModel> loadDraftModels(boolean trigger) {
        EngineState engineState = EngineState.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(engineState, "ProjectMgr.getInstance()");
        List<ProjectItem> list = engineState.getProjectList();
        // Null and empty lists are treated alike.
        if (list == null || list.isEmpty()) {
            throw new RuntimeException("project data is null");
        }
        return (List) DraftDataHelper.toDraftModels(DraftDataHelper.filterAvailableProjects(list));
    }
}
