/*
 * Filter presenter for a single clip. It reads the clip's filter path and level from the host's
 * clip cache list and sends changes through the clip manager's updateClipParam, together with an
 * old value for undo. Successful ParamAction events from the clip observer refresh the hover state
 * and, on undo or redo, also refresh the selected template and the seek bar. The observer is added
 * in loadCurrentState and removed in release.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.xiaoying.sdk.editor.action.ParamAction;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;

import java.util.List;

import xiaoying.engine.base.QUtils;

public class ClipFilterPresenter extends BaseFilterPresenter {
    /**
     * One listener for each presenter, so that the same instance added in addObserver is the one
     * release removes.
     */
    private EngineEventListener clipListener = new ClipFilterListener(this);

    public ClipFilterPresenter(FilterPanelCallback callback, FilterStageHost stageHost) {
        super(callback, stageHost);
    }

    @Override
    void addObserver() {
        stageHost.getIEngineService().getClipManager().addClipObserver(clipListener);
    }

    @Override
    void loadCurrentState() {
        // The observer is registered before the state is read. If the index is outside the clip
        // list, no level is seeded and applyStoredValue falls back to 100 for the path already
        // held.
        addObserver();
        if (stageHost == null) {
            return;
        }
        DataItemProject dataItemProject = stageHost.getIEngineService().getDataManager().getProjectItem();
        if (dataItemProject != null) {
            //滤镜布局模式
            int layoutMode = QUtils.getLayoutMode(dataItemProject.streamWidth, dataItemProject.streamHeight);
            List<ClipCacheEntry> list = stageHost.getClipList();
            if (list != null && list.size() > mIndex && mIndex > -1) {
                ClipCacheEntry data = list.get(mIndex);
                setEffectPath(data.getFilterPath());
                int value = data.getFilterLevel();
                // Seeding the clip's own level under its path lets applyStoredValue below show
                // that level instead of the default 100.
                valueMap.put(effectPath, value);
            }
            applyStoredValue(effectPath, true);
            getMvpView().onTemplateChanged(layoutMode, effectPath);
        }
    }

    @Override
    void updateEffect(String effectPath, int actionType, int value, int previousValue, boolean isKeyFrame, String icon) {
        // For type 1 the passed value is stored first, so applyStoredValue returns it. For type 0
        // the stored level (or 100) replaces the passed value and the seek bar follows it. For
        // example, type 0 with value 60 on a path with nothing stored sends 100.
        if (actionType == 1) {
            valueMap.put(effectPath, value);
        }
        if (stageHost == null) {
            return;
        }
        value = applyStoredValue(effectPath, actionType == 0);
        ParamAction.ParamValue oldValue = null;
        // Resolved with the app's current locale; the same name goes into both the old and the new
        // parameter value.
        String effectName = TemplateService.getInstance().getTemplateName(effectPath, AppContextHolder.getAppContext().getResources().getConfiguration().locale);
        // Built from the fields before they are overwritten below, so it describes the previous
        // path and action type. Key-frame updates, and type-1 updates with a negative previous value, pass
        // no old value.
        if (!isKeyFrame && actionType == 0) {
            oldValue = new ParamAction.ParamValue(this.effectPath, previousValue, paramId, effectName, this.actionType, isKeyFrame);
        } else {
            if (!isKeyFrame && actionType == 1) {
                if (previousValue >= 0) {
                    oldValue = new ParamAction.ParamValue(this.effectPath, previousValue, paramId, effectName, this.actionType, isKeyFrame);
                }
            }
        }

        // An empty path keeps the previous effect, so the new value is applied to the filter
        // already selected.
        if (!TextUtils.isEmpty(effectPath)) {
            this.effectPath = effectPath;
        }

        this.actionType = actionType;

        // If any engine service is missing, the update is dropped, but the local effectPath and
        // actionType have already changed.
        if (stageHost != null && stageHost.getIEngineService() != null && stageHost.getIEngineService().getClipManager() != null) {
            stageHost.getIEngineService().getClipManager().updateClipParam(mIndex, new ParamAction.ParamValue(this.effectPath, value,
                    paramId, effectName, actionType, isKeyFrame), oldValue);
        }
    }

    @Override
    void release() {
        if (clipListener != null && stageHost != null) {
            stageHost.getIEngineService().getClipManager().removeClipObserver(clipListener);
        }
    }

    @Override
    boolean isSameForAllClips() {
        // Returns false for a null or empty list. Every clip, the current one included, must match
        // the current clip's path and level. For example, levels 80, 80 and 70 give false.
        List<ClipCacheEntry> clipDataList = stageHost.getClipList();
        if (clipDataList == null || clipDataList.isEmpty()) {
            return false;
        }
        String path = clipDataList.get(mIndex).getFilterPath();
        int value = clipDataList.get(mIndex).getFilterLevel();
        for (ClipCacheEntry item : clipDataList) {
            if (!TextUtils.equals(item.getFilterPath(), path)) {
                return false;
            }
            if (item.getFilterLevel() != value) {
                return false;
            }
        }
        return true;
    }


    final void onEditEvent(CommandEvent event) {
        if (event instanceof ParamAction) {
            ParamAction action = (ParamAction) event;
            // Only successful parameter actions are handled. The hover state updates for every
            // undo type, but template and seek bar changes happen only for undo or redo.
            if (action.isSuccess()) {
                getMvpView().updateHoverState(action.getStrValue());
                if (event.undoType != CommandEvent.UndoType.normal) {
                    if (action.isKeyFrame()) {
                        // Key-frame actions reload path and level from the clip cache at mIndex;
                        // other actions apply the parameter carried by the action itself.
                        if (mIndex >= 0 && mIndex < stageHost.getClipList().size()) {
                            ClipCacheEntry clipData = stageHost.getClipList().get(mIndex);
                            applyEffect(clipData.getFilterPath(), true, clipData.getFilterLevel());
                        }
                    } else {
                        ParamAction.ParamValue param = action.getParam();
                        applyEffect(param.getStrValue(), param.isKeyFrame(), param.getValue());
                    }
                }

            }
        }
    }
}
