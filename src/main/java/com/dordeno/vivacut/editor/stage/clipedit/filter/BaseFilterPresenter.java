/*
 * Shared state and helpers for the filter panel presenters. The presenter keeps the current effect
 * path, a remembered level for each path, the last action type and the id of the template's
 * "percentage" parameter, and it pushes values to the panel view. Subclasses load the current
 * state from the engine, send updates through updateEffect and react to engine events, using
 * applyStoredValue and applyEffect to keep the seek bar in line with that state.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.mvp.MvpPresenter;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.xiaoying.sdk.template.TemplateParamHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseFilterPresenter extends MvpPresenter<FilterPanelCallback> {
    /**
     * Read once from the host in the constructor, so a later change to the host's clip index is
     * not seen here.
     */
    protected int mIndex;

    protected String effectPath;
    /**
     * Level remembered per effect path, in insertion order; a path with no entry reads as 100 in
     * applyStoredValue.
     */
    protected Map<String, Integer> valueMap = new LinkedHashMap<>();

    // action type of the last update
    protected int actionType = 0;
    /**
     * Id of the "percentage" parameter of the current template; it starts at -1 and is refreshed
     * by each path lookup.
     */
    protected int paramId = -1;

    protected FilterStageHost stageHost;

    public BaseFilterPresenter(FilterPanelCallback callback, FilterStageHost stageHost) {
        super(callback);
        this.stageHost = stageHost;
        this.mIndex = this.stageHost.getClipIndex();
    }

    /**
     * Refreshes paramId for the path and returns its stored level, or 100 if none is stored. The
     * seek bar is moved only when the path is non-empty and forceSeekBar is set.
     */
    protected int applyStoredValue(String effectPath, boolean forceSeekBar) {
        paramId = TemplateParamHelper.findParamId(TemplateService.getInstance().getTemplateID(effectPath), "percentage");
        int value = 100;
        if (valueMap.containsKey(effectPath)) {
            value = valueMap.get(effectPath);
        }
        if (!TextUtils.isEmpty(effectPath) && forceSeekBar) {
            getMvpView().setSeekBarValue(value);
        }
        return value;
    }

    protected void setEffectPath(String path) {
        this.effectPath = path;
        // An empty path is replaced by a fixed asset path, so effectPath is never empty after this
        // call.
        if (TextUtils.isEmpty(this.effectPath)) {
            this.effectPath = "assets_android://xiaoying/imageeffect/0x0400000000000000.xyt";
        }

        paramId = TemplateParamHelper.findParamId(TemplateService.getInstance().getTemplateID(path), "percentage");
    }

    protected void applyEffect(String effectPath, boolean isKeyFrame, int value) {
        // The path is set before the view is told, so panel callbacks that follow see the new
        // effectPath and paramId.
        setEffectPath(effectPath);
        getMvpView().setSeekBarValue(value);
        getMvpView().onTemplateSelected(effectPath, isKeyFrame);
    }

    abstract void loadCurrentState();

    abstract void updateEffect(String effectPath, int actionType, int value, int previousValue, boolean isKeyFrame, String icon);

    abstract boolean isSameForAllClips();

    abstract void release();

    abstract void addObserver();
}
