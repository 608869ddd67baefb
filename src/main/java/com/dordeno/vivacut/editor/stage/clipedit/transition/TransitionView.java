/*
 * Callback contract for a transition editing stage, extending StageCallback. It receives template
 * lists, package lists, applied selections, and loading and result updates with error codes. It
 * answers whether a transition can be applied and exposes the clip index, cached clip entries,
 * host activity and editor services.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.app.Activity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.editor.widget.template.TemplateFocusModel;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

import java.util.ArrayList;
import java.util.List;

public interface TransitionView extends StageCallback {
    void refreshUi();

    void applyTemplate(TemplateFocusModel model, boolean requireFocus);

    /**
     * Receives the target clip index, transition path, duration, whether the clip is a video, the
     * previous duration, an apply-to-all flag and a key, and returns a boolean answer.
     */
    boolean canApplyTransition(int targetIndex, String transitionPath, int duration, boolean isVideo, int oldDuration, boolean all, String key);

    void showTemplateList(ArrayList<TemplateItem> templateItems);

    void showPackageList(ArrayList<TemplatePackageItem> list);

    void showAllTemplates(ArrayList<TemplateItem> arrayList);

    int getClipIndex();

    List<ClipCacheEntry> getClipModels();

    Activity getHostActivity();

    EditorOperationListener getIClipApi();

    EngineHost getIEngineService();

    ViewCallbacks getIHoverService();

    PlayerView getIPlayerService();

    void showLoadingState(boolean isFinish, int errCode);

    void onTemplateResult(int errCode, String templateTitle);
}
