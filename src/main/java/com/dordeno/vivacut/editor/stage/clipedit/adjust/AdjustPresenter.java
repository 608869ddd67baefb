/*
 * Reads a clip's adjust properties and color curve from the engine, sends changes as clip manager
 * commands, and keeps the stage view in step with command events. The constructor registers
 * engineListener and snapshots the clip's current curve into colorCurveData; release removes that
 * listener. prepare caches the clip manager and the clip at index, and must run first: until it
 * does, applyEffect does nothing, getClipInfo returns null and selectClipById leaves index alone.
 * Undo, redo and new commands arrive in engineListener, which pushes values or curves back to the
 * view and sets panel mode 0 or 2.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.constant.EffectIds;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.clip.action.AdjustEffectOperate;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;
import com.dordeno.xiaoying.sdk.editor.action.ColorCurveAction;
import com.dordeno.xiaoying.sdk.editor.action.ColorCurveOperation;
import com.dordeno.xiaoying.sdk.editor.action2.ColorCurveOp;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.storyboard.QStoryboard;

public class AdjustPresenter extends AdjustEffectBase {
    /**
     * Clip at index as of the last prepare call; applyEffect reads adjust data through this
     * reference rather than looking the clip up again.
     */
    private QClip mClip;

    /**
     * Handles three command types. For adjust commands, an undo or redo re-reads this clip's
     * properties to redraw curve values. With apply-all set, the panel mode becomes 0 on undo and
     * 2 on redo, and an undo or redo without apply-all leaves the mode as it is. A new command
     * sets 2 with apply-all and 0 without. Curve operations set 2 only when every clip shares both
     * adjust properties and curve, and curve actions always set 0.
     */
    private EngineEventListener engineListener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent event) {
            if (event instanceof AdjustEffectOperate) {
                AdjustEffectOperate adjustEffectParamAction = (AdjustEffectOperate) event;
                if (event.undoType == CommandEvent.UndoType.undo || event.undoType == CommandEvent.UndoType.redo) {
                    // getEffectProperties looks the clip up fresh and leaves the effectProperties
                    // field as it was.
                    int selectedItem = findChangedId(getEffectProperties());
                    // findChangedId returns -1 when there is no item to show, and the view is
                    // then left unchanged.
                    if (selectedItem != -1) {
                        getMvpView().showCurveValues(selectedItem, intensities);
                    }

                    if (adjustEffectParamAction.isApplyAll() && event.undoType == CommandEvent.UndoType.undo) {
                        getMvpView().setPanelMode(0);
                    }
                    if (adjustEffectParamAction.isApplyAll() && event.undoType == CommandEvent.UndoType.redo) {
                        getMvpView().setPanelMode(2);
                    }
                } else if (adjustEffectParamAction.isApplyAll()) {
                    getMvpView().setPanelMode(2);
                } else {
                    getMvpView().setPanelMode(0);
                }
            } else if (event instanceof ColorCurveOperation) {
                ColorCurveOperation curveOp = (ColorCurveOperation) event;
                getMvpView().setColorCurveData(curveOp.getColorCurve());
                // prepare re-reads the clip and its adjust values before the mode check below
                // compares every clip.
                prepare();
                int mode = 0;
                if (isInitialized() && isAvailable()) {
                    mode = 2;
                }
                getMvpView().setPanelMode(mode);
            } else if (event instanceof ColorCurveAction) {
                ColorCurveAction curveAction = (ColorCurveAction) event;
                // The command's curve is shown only on undo or redo, and only when the command
                // targets the clip this presenter edits.
                if ((event.undoType == CommandEvent.UndoType.undo || event.undoType == CommandEvent.UndoType.redo)
                        && index == curveAction.getIndex()) {
                    getMvpView().setColorCurveData(curveAction.getCurve());
                }
                // After an invert, colorCurveData is re-read from the clip, so a later reset in
                // applyCurve targets the current curve.
                if (curveAction.isInvert()) {
                    colorCurveData = getCurColorCurveData();
                }
                getMvpView().setPanelMode(0);
            }
        }
    };

    public AdjustPresenter(AdjustStageView2 mainView, int index) {
        super(mainView, index);
        getMvpView().getEngineService().getClipManager().addObserver(engineListener);
        // Curve snapshot taken at construction and sent as the target when applyCurve resets; null
        // when there is no clip at index.
        colorCurveData = getCurColorCurveData();
    }

    /**
     * Clip manager cached by prepare; it stays null until prepare gets past its view and
     * engine-service checks.
     */
    private EditorOperationListener editorService;

    @Override
    public void prepare() {
        // Without a view or engine service, editorService and mClip keep their previous values.
        if (getMvpView() == null || getMvpView().getEngineService() == null) {
            return;
        }
        editorService = getMvpView().getEngineService().getClipManager();
        mClip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), index);
        if (mClip == null) {
            return;
        }
        // loadEffectProperties also refreshes effectProperties. Adjust values are rebuilt only
        // when the clip has adjust data.
        if (loadEffectProperties(mClip) != null) {
            setEffectProperties(effectProperties);
        }
    }

    @Override
    public void applyEffect(int mode, String value, int effVal, AdjustEffectParam oldParam, boolean bReset) {
        // The reload also refreshes effectProperties, which is written to and copied below.
        if (editorService == null || loadEffectProperties(mClip) == null) {
            return;
        }
        // A reset sends no new or old parameters, only the reset flag, so value and effVal are not
        // used.
        if (bReset) {
            editorService.adjustEffect(index, (AdjustEffectOperate.AdjustEffectParam) null,
                    (AdjustEffectOperate.AdjustEffectParam) null, true);
        } else {
            // The new value goes into effectProperties first. copyPropertyData then fills a new
            // array of the same length, and that array is what the command receives.
            setIntensity(mode, effVal);
            QStyle.QEffectPropertyData[] data = new QStyle.QEffectPropertyData[effectProperties.length];
            EffectUtils.copyPropertyData(effectProperties, data);
            AdjustEffectOperate.AdjustEffectParam newParam = new AdjustEffectOperate.AdjustEffectParam(data,
                    "assets_android://xiaoying/imageeffect/0x4B00000000080002.xyt", value, effVal, mode);
            editorService.adjustEffect(index, newParam, oldParam, false);
        }
    }

    @Override
    public void applyCurve(QKeyFrameColorCurveData curve, boolean bReset) {
        // A reset sends colorCurveData as the target curve. A normal change passes null in that
        // slot.
        if (bReset) {
            editorService.adjustColorCurve(index, curve, colorCurveData, true);
        } else {
            editorService.adjustColorCurve(index, curve, null, false);
        }
    }

    @Override
    public QKeyFrameColorCurveData getCurColorCurveData() {
        // Looks the clip up by index instead of using mClip, so it works before prepare, as the
        // constructor needs.
        QClip clip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), index);
        if (clip == null) {
            return null;
        }
        return EffectUtils.getColorCurveData(getMvpView().getEngineService().getEngine(), clip, 106, EffectIds.CURVE_PARAM_ID);
    }

    /**
     * Sets the effectProperties field as well as returning it; prepare and applyEffect use both.
     */
    private QStyle.QEffectPropertyData[] loadEffectProperties(QClip curClip) {
        QEngine engine = getMvpView().getEngineService().getEngine();
        effectProperties = EffectUtils.getEffectPropertyData(engine, curClip, 105, EffectIds.ADJUST_PARAM_ID);
        return effectProperties;
    }

    @Override
    public QStyle.QEffectPropertyData[] getEffectProperties() {
        // Same engine read as loadEffectProperties, but with a fresh clip lookup and no write to
        // effectProperties.
        QClip clip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), index);
        if (clip == null) {
            return null;
        }
        return EffectUtils.getEffectPropertyData(getMvpView().getEngineService().getEngine(), clip, 105, EffectIds.ADJUST_PARAM_ID);
    }

    /**
     * True only when every non-null clip has the same adjust property data as clip 0; no
     * storyboard or zero clips gives false. With three clips where clip 2 differs from clip 0, the
     * loop returns false at i = 2.
     */
    @Override
    public boolean isInitialized() {
        QEngine engine = getMvpView().getEngineService().getEngine();
        QStoryboard storyboard = getMvpView().getEngineService().getStoryboard();
        if (null == storyboard) {
            return false;
        }
        int clipCount = ClipUtils.getClipCount(storyboard);
        if (clipCount <= 0) {
            return false;
        }
        QStyle.QEffectPropertyData[] targetData = null, data = null;
        for (int i = 0; i < clipCount; i++) {
            QClip curClip = ClipUtils.getClip(storyboard, i);
            if (null == curClip) {
                continue;
            }
            data = EffectUtils.getEffectPropertyData(engine, curClip, 105, EffectIds.ADJUST_PARAM_ID);
            if (0 == i) {
                targetData = data;
                continue;
            }
            if (!isSameProperties(targetData, data)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as isInitialized for color curves. A clip without a curve is compared as the
     * default curve, so it matches a clip whose curve equals that default.
     */
    @Override
    public boolean isAvailable() {
        QEngine engine = getMvpView().getEngineService().getEngine();
        QStoryboard storyboard = getMvpView().getEngineService().getStoryboard();
        if (null == storyboard) {
            return false;
        }
        int clipCount = ClipUtils.getClipCount(storyboard);
        if (clipCount <= 0) {
            return false;
        }
        QKeyFrameColorCurveData data = null, targetData = null;
        for (int i = 0; i < clipCount; i++) {
            QClip curClip = ClipUtils.getClip(storyboard, i);
            if (null == curClip) {
                continue;
            }
            data = EffectUtils.getColorCurveData(engine, curClip, 106, EffectIds.CURVE_PARAM_ID);
            if (data == null) {
                data = ColorCurveOp.createDefaultCurve();
            }
            if (0 == i) {
                targetData = data;
                continue;
            }
            if (!isSameCurve(targetData, data)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void release() {
        getMvpView().getEngineService().getClipManager().removeObserver(engineListener);
    }

    /**
     * Returns the clip manager's entry at index, or null before prepare or when index is at or
     * past the list size; index 3 with three entries gives null.
     */
    public ClipCacheEntry getClipInfo() {
        if (editorService == null) {
            return null;
        }
        List<ClipCacheEntry> clips = editorService.getClipList();
        if (clips == null || clips.size() <= index) {
            return null;
        }
        return clips.get(index);
    }
    /**
     * An empty id, or a call before prepare, leaves index unchanged. mClip keeps the old clip
     * until prepare runs again.
     */
    public void selectClipById(String selectedClpId) {
        if (TextUtils.isEmpty(selectedClpId))
            return;
        if (editorService != null)
            index = editorService.indexOfClipPath(selectedClpId);
    }

}
