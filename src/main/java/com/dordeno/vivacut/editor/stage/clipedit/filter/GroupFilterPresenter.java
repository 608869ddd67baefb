/*
 * Filter presenter for one effect in a project-level effect group. It reads the effect's path and
 * level directly from the storyboard at mIndex within its group. Updates go through the project
 * manager's updateEffectParam with a fixed icon asset. Successful EffectAction events from the
 * project effect observer refresh the hover state and, on undo or redo, the template and seek bar.
 * The group id is fixed at construction, and every list, effect and count lookup uses it.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.text.TextUtils;

import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.template.TemplateParamHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QEffect;

public class GroupFilterPresenter extends BaseFilterPresenter {
    private EngineEventListener groupListener = new GroupFilterListener(this);
    //特效的组ID
    private int groupId;

    GroupFilterPresenter(FilterPanelCallback callback, FilterStageHost stageHost, boolean isClip) {
        super(callback, stageHost);
        // isClip selects one of two fixed group ids.
        groupId = isClip ? 8 : 20;
    }

    @Override
    void addObserver() {
        stageHost.getIEngineService().getProjectManager().addEffectObserver(groupListener);
    }

    @Override
    void loadCurrentState() {
        // Registers the observer, then reads the state. For an index inside the group's effect
        // list, the path comes from the storyboard: an empty path becomes the default asset at
        // level 100, otherwise the level is read from the storyboard effect. Either way the level
        // is seeded into valueMap so applyStoredValue shows it.
        addObserver();
        if (stageHost == null) {
            return;
        }
        DataItemProject dataItemProject = stageHost.getIEngineService().getDataManager().getProjectItem();
        if (dataItemProject != null) {
            //滤镜布局模式
            int layoutMode = QUtils.getLayoutMode(dataItemProject.streamWidth, dataItemProject.streamHeight);
            List<EffectDataModel> list = stageHost.getIEngineService().getProjectManager().getEffectList(groupId);
            if (list != null && mIndex < list.size() && mIndex >= 0) {
                effectPath = getCurrentPath();
                int value = 100;
                if (TextUtils.isEmpty(effectPath)) {
                    effectPath = "assets_android://xiaoying/imageeffect/0x0400000000000000.xyt";
                } else {
                    value = getValueOfPath(effectPath);
                }
                valueMap.put(effectPath, value);
            }
            applyStoredValue(effectPath, true);
            getMvpView().onTemplateChanged(layoutMode, effectPath);
        }
    }

    /**
     * Snapshot of the fields taken before updateEffect overwrites them. Unlike the clip presenter,
     * key-frame updates also get an old value. It is null for a non-key-frame update of type 1
     * with a negative previous value, or of any type other than 0 or 1.
     */
    private EffectAction.EffectParam buildEffectParam(int actionType, int previousValue, boolean isKeyFrame) {
        EffectAction.EffectParam oldValue = null;
        // A fixed icon asset, the same one put in the new value in updateEffect; the caller's icon
        // reaches updateEffectParam separately.
        String icon = "assets_android://xiaoying/imageeffect/0x4B000000000F000B.xyt";
        if (!isKeyFrame && actionType == 0) {
            oldValue = new EffectAction.EffectParam(effectPath, paramId, previousValue, icon, this.actionType, isKeyFrame);
        } else if (!isKeyFrame && actionType == 1) {
            if (previousValue >= 0) {
                oldValue = new EffectAction.EffectParam(effectPath, paramId, previousValue, icon, this.actionType, isKeyFrame);
            }
        } else if (isKeyFrame) {
            oldValue = new EffectAction.EffectParam(effectPath, paramId, previousValue, icon, this.actionType, isKeyFrame);
        }
        return oldValue;
    }

    @Override
    void updateEffect(String effectPath, int actionType, int value, int previousValue, boolean isKeyFrame, String icon) {
        // As in the clip presenter, type 1 stores the passed value, while type 0 uses the stored
        // level (or 100) and moves the seek bar.
        if (actionType == 1) {
            valueMap.put(effectPath, value);
        }
        if (stageHost == null) {
            return;
        }
        value = applyStoredValue(effectPath, actionType == 0);
        // Built before effectPath and actionType are overwritten, so the old value describes the
        // previous path and action type.
        EffectAction.EffectParam oldValue = buildEffectParam(actionType, previousValue, isKeyFrame);

        if (!TextUtils.isEmpty(effectPath)) {
            this.effectPath = effectPath;
        }

        this.actionType = actionType;

        if (stageHost != null && stageHost.getIEngineService() != null && stageHost.getIEngineService().getProjectManager() != null) {
            List<EffectDataModel> list = stageHost.getIEngineService().getProjectManager().getEffectList(groupId);
            // If mIndex falls outside the group's list, nothing is sent, though the local fields
            // have already been updated.
            if (list != null && mIndex >= 0 && mIndex < list.size()) {
                EffectDataModel data = list.get(mIndex);
                String icon1 = "assets_android://xiaoying/imageeffect/0x4B000000000F000B.xyt";
                EffectAction.EffectParam newValue = new EffectAction.EffectParam(this.effectPath, paramId, value, icon1, actionType, isKeyFrame);
                stageHost.getIEngineService().getProjectManager().updateEffectParam(mIndex, data, newValue, oldValue, actionType, isKeyFrame, icon);
            }
        }
    }

    private String getCurrentPath() {
        return getPathAt(mIndex);
    }

    private String getPathAt(int index) {
        // Returns "" when the group has no effect at this index or the sub-item has no media
        // source; the sub-item is read at time 0.
        QEffect subEffect = ClipUtils.getEffect(stageHost.getIEngineService().getStoryboard(), groupId, index);
        if (subEffect == null) {
            return "";
        }
        QEffect.QEffectSubItemSource source = subEffect.getSubItemSource(2, 0.0F);
        if (source != null && source.m_mediaSource != null) {
            return (String) source.m_mediaSource.getSource();
        }

        return "";
    }

    private int getValueOfPath(String path) {
        return getValueAt(path, mIndex);
    }

    private int getValueAt(String path, int index) {
        // Returns 100 when the effect, its sub-item effect or the property data is missing. With a
        // percentage parameter its value is returned as is; otherwise the float is scaled and
        // truncated, so 0.456 gives 45.
        QEffect subEffect = ClipUtils.getEffect(stageHost.getIEngineService().getStoryboard(), groupId, index);
        if (subEffect == null) {
            return 100;
        }
        QEffect adjustEffect = subEffect.getSubItemEffect(2, 0.0F);
        if (adjustEffect == null) {
            return 100;
        }
        // A local that shadows the field, so reading a value never changes the presenter's
        // paramId.
        int paramId = TemplateParamHelper.findParamId(TemplateService.getInstance().getTemplateID(path), "percentage");
        if (paramId > -1) {
            QStyle.QEffectPropertyData data = adjustEffect.getEffectPropData(paramId);
            if (data == null) {
                return 100;
            }
            return data.mValue;
        }
        // no percentage param: read the level as a 0..1 float property
        Object property = adjustEffect.getProperty(4164);
        return (int) ((float) property * 100.0F);
    }

    @Override
    void release() {
        if (groupListener != null && stageHost != null) {
            stageHost.getIEngineService().getProjectManager().removeEffectObserver(groupListener);
        }
    }

    @Override
    boolean isSameForAllClips() {
        // A count of zero or less gives false. Every other index must match the current effect's
        // path and level; the current index is skipped. For example, with count 3 and mIndex 1,
        // indexes 0 and 2 are compared.
        int count = ClipUtils.getEffectCount(stageHost.getIEngineService().getStoryboard(), groupId);
        if (count <= 0) {
            return false;
        }

        String path = getCurrentPath();
        int value = getValueOfPath(path);
        for (int i = 0; i < count; i++) {
            if (i != mIndex) {
                String tempPath = getPathAt(i);
                if (!TextUtils.equals(tempPath, path)) {
                    return false;
                }
                int tempValue = getValueAt(tempPath, i);
                if (value != tempValue) {
                    return false;
                }
            }
        }

        return true;
    }

    final void onEditEvent(CommandEvent event) {
        if (event instanceof EffectAction) {
            EffectAction action = (EffectAction) event;
            // Silent updates change no hover state. Undo and redo always apply the action's own
            // parameter, whether or not it is a key frame, which differs from the clip presenter.
            if (action.isSuccess() && !action.isSilentUpdate()) {
                getMvpView().updateHoverState(action.getEffectPath());
            }
            if (event.isSuccess()) {
                if (event.undoType != CommandEvent.UndoType.normal) {
                    EffectAction.EffectParam param = action.getParam();
                    applyEffect(param.getEffectPath(), param.isKeyFrame(), param.getValue());
                }
            }
        }
    }
}
