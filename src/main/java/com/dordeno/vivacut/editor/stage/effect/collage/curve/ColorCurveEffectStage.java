/*
 * Drives the adjust-value and color-curve panel for one effect in the storyboard, chosen by
 * groupId and index. Edits go through the EditorOperateManager that prepare stores, so prepare
 * must run before applyEffect, applyCurve or onDragClip. The constructor registers
 * storyboardListener on that same manager, and release removes it. After each adjust, batch or
 * curve operation, including undo and redo, the listener updates the view's values, panel mode and
 * hover. isInitialized and isAvailable scan every effect in the track to decide whether one shared
 * setting covers it, and onDragClip clamps timeline drags and commits the range when the gesture
 * ends.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.curve;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustEffectBase;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStageView2;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.xiaoying.sdk.constant.SdkConstants;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAdjustBatchOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAdjustOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectCurveOperate;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * colorCurveData holds the last committed curve so that a cancelled curve edit has something to
 * restore; it is refreshed in the constructor and when a curve operation reports its final update.
 */
public class ColorCurveEffectStage extends AdjustEffectBase {

    /**
     * The effect group used for every storyboard lookup: 8 for the main track, 20 otherwise,
     * matching the trackType computed in isInitialized and isAvailable.
     */
    public int groupId;

    private boolean isMainTrack;

    // 管理effect
    private EditorOperateManager effectManager;

    /**
     * True while no drag snapshot is pending; it is cleared on the first Ing event of a drag and
     * set again at End, so each drag captures exactly one snapshot.
     */
    private boolean needSnapshot = true;

    /**
     * Copy of the effect model taken at the start of a drag, passed as the prior state when a
     * fileType 1 drag is committed.
     */
    protected EffectDataModel cacheSnapshot;

    /**
     * storyboardListener is a field initializer, so it already exists when it is registered here;
     * it stays attached until release.
     */
    public ColorCurveEffectStage(AdjustStageView2 stageView, int index, boolean isMainTrack) {
        super(stageView, index);
        this.isMainTrack = isMainTrack;
        groupId = isMainTrack ? 8 : 20;
        getMvpView().getEngineService().getEffectOperateManager().addObserver(storyboardListener);
        colorCurveData = getCurColorCurveData();
    }

    /**
     * effectManager is assigned here, before the null check, so it is ready even when no effect
     * exists at index; when one exists, its properties are loaded into effectProperties and handed
     * to setEffectProperties.
     */
    @Override
    public void prepare() {
        effectManager = getMvpView().getEngineService().getEffectOperateManager();
        QEffect effect = ClipUtils.getStoryboardEffect(getMvpView().getEngineService().getStoryboard(), groupId, index);
        if (effect == null) {
            return;
        }
        QStyle.QEffectPropertyData[] properties = loadEffectProperties(effect);
        if (properties != null) {
            setEffectProperties(properties);
        }
    }

    /**
     * The index parameter shadows the field: this.index selects the effect in the group list,
     * while the parameter is passed to setIntensity and stored in the new AdjustEffectParam. A
     * missing list or an out-of-range this.index makes the call do nothing.
     */
    @Override
    public void applyEffect(int id, String name, int index, AdjustEffectParam pOld,
                            boolean isCancel) {
        List<EffectDataModel> list = effectManager.getEffectList(groupId);
        if (list != null && this.index >= 0 && this.index < list.size()) {
            EffectDataModel effectDataModel = list.get(this.index);
            // Cancel sends no new or old param, only the cancel flag.
            if (isCancel) {
                effectManager.updateAdjustParam(this.index, effectDataModel, null, null, true);
            } else {
                setIntensity(id, index);
                // Copies effectProperties into a fresh array after setIntensity, so the new param
                // does not share the stage's array.
                QStyle.QEffectPropertyData[] datas = new QStyle.QEffectPropertyData[
                        effectProperties.length];
                EffectUtils.copyPropertyData(effectProperties, datas);
                AdjustEffectParam pNew = new AdjustEffectParam(datas, "assets_android://xiaoying/imageeffect/0x4B00000000080002.xyt", name, index, id);
                effectManager.updateAdjustParam(this.index, effectDataModel, pNew, pOld, false);
            }
        }
    }

    /**
     * On cancel, the cached colorCurveData (the last committed curve) goes as the old value
     * alongside data; otherwise no old value is sent.
     */
    @Override
    public void applyCurve(QKeyFrameColorCurveData data, boolean isCancel) {
        List<EffectDataModel> list = effectManager.getEffectList(groupId);
        if (list != null && index >= 0 && index < list.size()) {
            EffectDataModel effectDataModel = list.get(index);
            if (isCancel) {
                effectManager.updateColorCurve(index, effectDataModel, data, colorCurveData, isCancel);
            } else {
                effectManager.updateColorCurve(index, effectDataModel, data, null, isCancel);
            }
        }
    }

    /**
     * Reads the curve from the storyboard on every call; the constructor and the final curve
     * update use it to refresh the cache.
     */
    @Override
    public QKeyFrameColorCurveData getCurColorCurveData() {
        QEffect effect = ClipUtils.getStoryboardEffect(getMvpView().getEngineService().getStoryboard(), groupId, index);
        return EffectSubItemUtils.getColorCurveData(effect);
    }

    /**
     * 拿到当前项下所有子项的数值
     */
    @Override
    public QStyle.QEffectPropertyData[] getEffectProperties() {
        // Reads from the storyboard each time instead of returning the effectProperties cache, so
        // the listener sees the values restored by undo or redo.
        QEffect effect = ClipUtils.getStoryboardEffect(getMvpView().getEngineService().getStoryboard(), groupId, index);
        return EffectSubItemUtils.getEffectPropertyData(getMvpView().getEngineService().getEngine(), effect,
                SdkConstants.ADJUST_EFFECT_TEMPLATE_ID.longValue());
    }

    /**
     * 检测所有的子素材是否相同，若有不同的，则反馈无
     */
    @Override
    public boolean isInitialized() {
        // Returns false for a missing storyboard or an empty track, and true when every non-null
        // effect's properties match those of effect 0. Example: with three effects, if effect 2
        // differs, the loop returns false at i = 2.
        QEngine engine = getMvpView().getEngineService().getEngine();
        QStoryboard storyboard = getMvpView().getEngineService().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        int trackType = isMainTrack ? 8 : 20;
        int count = ClipUtils.getEffectCount(storyboard, trackType);
        if (count <= 0) {
            return false;
        }
        // 遍历所有的子素材，看看是不是都相同
        QStyle.QEffectPropertyData[] previous = null;
        for (int i = 0; i < count; i++) {
            QEffect current = ClipUtils.getStoryboardEffect(storyboard, trackType, i);
            if (current != null) {
                QStyle.QEffectPropertyData[] temp = EffectSubItemUtils.getEffectPropertyData(engine, current,
                        SdkConstants.ADJUST_EFFECT_TEMPLATE_ID.longValue());
                if (i == 0) {
                    previous = temp;
                } else {
                    if (!isSameProperties(previous, temp)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same scan as isInitialized, but it compares color curves with isSameCurve; the batch handler
     * requires both to be true before choosing mode 2.
     */
    @Override
    public boolean isAvailable() {
        QEngine engine = getMvpView().getEngineService().getEngine();
        QStoryboard storyboard = getMvpView().getEngineService().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        int trackType = isMainTrack ? 8 : 20;
        int count = ClipUtils.getEffectCount(storyboard, trackType);
        if (count <= 0) {
            return false;
        }
        // 遍历所有的子素材，看看是不是都相同
        QKeyFrameColorCurveData previous = null;
        for (int i = 0; i < count; i++) {
            QEffect current = ClipUtils.getStoryboardEffect(storyboard, trackType, i);
            if (current != null) {
                QKeyFrameColorCurveData temp = EffectSubItemUtils.getColorCurveData(current);
                if (i == 0) {
                    previous = temp;
                } else {
                    if (!isSameCurve(previous, temp)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sets the inherited effectProperties cache as a side effect, so later applyEffect calls copy
     * these loaded values.
     */
    private QStyle.QEffectPropertyData[] loadEffectProperties(QEffect effect) {
        effectProperties = EffectSubItemUtils.getEffectPropertyData(getMvpView().getEngineService().getEngine(), effect,
                SdkConstants.ADJUST_EFFECT_TEMPLATE_ID.longValue());
        return effectProperties;
    }

    /**
     * Reacts to operations run, undone or redone through the effect manager; the three operate
     * types are checked in turn and any other type is ignored.
     */
    private EngineEventListener storyboardListener = new EngineEventListener() {

        @Override
        public void onEvent(CommandEvent operate) {
            if (operate instanceof EffectAdjustOperate) {
                EffectAdjustOperate event = (EffectAdjustOperate) operate;
                // After undo or redo the storyboard already holds the restored values; a changed
                // id other than -1 makes the view show the intensities for that id.
                if (operate.undoType == CommandEvent.UndoType.undo || operate.undoType == CommandEvent.UndoType.redo) {
                    int id = findChangedId(getEffectProperties());
                    if (id != -1) {
                        getMvpView().showCurveValues(id, intensities);
                    }
                    // In curve mode, undo switches the panel to mode 0 and redo switches it to
                    // mode 2.
                    if (event.isCurveMode() && operate.undoType == CommandEvent.UndoType.undo) {
                        getMvpView().setPanelMode(0);
                    }
                    if (event.isCurveMode() && operate.undoType == CommandEvent.UndoType.redo) {
                        getMvpView().setPanelMode(2);
                    }
                } else {
                    // A fresh operation sets mode 2 in curve mode and mode 0 otherwise.
                    if (event.isCurveMode()) {
                        getMvpView().setPanelMode(2);
                    } else {
                        getMvpView().setPanelMode(0);
                    }
                }
            } else if (operate instanceof EffectAdjustBatchOperate) {
                EffectAdjustBatchOperate action = (EffectAdjustBatchOperate) operate;
                // A batch can change every effect, so prepare reloads the properties and mode 2 is
                // chosen only when all effects share both their properties and their curve.
                getMvpView().setSparseValues(action.getSparseValues());
                prepare();
                getMvpView().setPanelMode(isInitialized() && isAvailable() ? 2 : 0);
            } else if (operate instanceof EffectCurveOperate) {
                EffectCurveOperate action = (EffectCurveOperate) operate;
                // Undo and redo push the curve to the view only when they target this stage's
                // effect.
                if ((operate.undoType == CommandEvent.UndoType.undo
                        || operate.undoType == CommandEvent.UndoType.redo) && index == action.getEffectIndex()) {
                    getMvpView().setColorCurveData(action.getColorCurveData());
                }
                // Caching only on the final update keeps intermediate curve changes from moving
                // the restore point that applyCurve uses on cancel.
                if (action.isFinalUpdate()) {
                    colorCurveData = getCurColorCurveData();
                }
                QEngine engine = getMvpView().getEngineService().getEngine();
                QStoryboard storyboard = getMvpView().getEngineService().getStoryboard();
                // The hover stays visible while any clip, overlay or main-track effect still
                // carries a color curve.
                if (EditorClipUtils.hasColorCurve(engine, storyboard)
                        || CollageUtils.hasOverlayCurve(storyboard) || CollageUtils.hasMainTrackCurve(storyboard)) {
                    getMvpView().getHoverService().setHoverVisible(true);
                } else {
                    getMvpView().getHoverService().setHoverVisible(false);
                }
                // Every curve operation leaves the panel in mode 0.
                getMvpView().setPanelMode(0);
            }
        }

    };

    /**
     * 拖动素材大小，重置片头和片尾
     */
    public TimelineRange onDragClip(TrackBean trackBean, TimelineRange info,
                                    MoveState state, KeyFrameListener.Anchor anchor) {
        // Mutates info in place and returns it, so the timeline applies the clamped range; a
        // missing list or invalid index returns it untouched. The ranges are copied into new
        // VeRange objects, so clamping works on copies until End writes them back.
        List<EffectDataModel> list = effectManager.getEffectList(groupId);
        if (list != null && this.index >= 0 && this.index < list.size()) {
            EffectDataModel effectDataModel = list.get(this.index);

            // 送显手势处于 Ing 状态，保存原始数据
            if (state == MoveState.Ing && needSnapshot) {
                needSnapshot = false;
                try {
                    cacheSnapshot = effectDataModel.duplicate();
                } catch (Exception e) {
                    return info;
                }
            }
            VeRange mClipEffectVeRangeInGroup = new VeRange(effectDataModel.getRangeInGroup());
            VeRange mEffectVeRangeInClip = new VeRange(effectDataModel.getRangeInClip());
            if (anchor == KeyFrameListener.Anchor.Left) {
                // Left-edge drags keep the end fixed at endTime. Example: startTime 1000 and
                // length 2000 give endTime 3000, and an outStart of 2990 is clamped to 2967,
                // leaving the 33 minimum length.
                int endTime = (int) (trackBean.startTime + trackBean.length);
                int oldTimeLengthInClip = mClipEffectVeRangeInGroup.getLimitValue();
                // 起点不能超过终点前33
                if (info.outStart > endTime - 33) {
                    info.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                    info.outStart = endTime - 33;
                }
                // 如果小于0，return到0
                if (info.outStart <= 0) {
                    info.outStart = 0;
                    info.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }
                // For fileType 1, the earliest start is endTime minus (group limit minus clip
                // position). Example: limit 5000 and clip position 3500 give 1500, so with endTime
                // 3000 an outStart of 1200 becomes 1500.
                if (effectDataModel.fileType == 1) {
                    if (info.newLength >= (mClipEffectVeRangeInGroup.getLimitValue()
                            - mEffectVeRangeInClip.getmPosition()) || info.outStart <= (endTime
                            - (mClipEffectVeRangeInGroup.getLimitValue() - mEffectVeRangeInClip
                            .getmPosition()))) {
                        info.outStart = endTime - (mClipEffectVeRangeInGroup.getLimitValue()
                                - mEffectVeRangeInClip.getmPosition());
                        info.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                    }
                }
                info.newLength = endTime - info.outStart;
                // The group start is measured back from the old limit: limit 5000 and newLength
                // 1500 give position 3500, and innerStart is 3500 minus clip position 3500 = 0.
                if (effectDataModel.fileType == 1) {
                    mClipEffectVeRangeInGroup.setmPosition((int) (
                            oldTimeLengthInClip - info.newLength));
                    mClipEffectVeRangeInGroup.setmTimeLength((int) info.newLength);
                    info.innerStart = mClipEffectVeRangeInGroup.getmPosition()
                            - mEffectVeRangeInClip.getmPosition();
                }
            } else if (anchor == KeyFrameListener.Anchor.Right) {
                // Right-edge drags keep the start and clamp only the length, first to at least 33.
                if (info.newLength <= 33) {
                    info.newLength = 33;
                    info.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }
                // 不让它的长度超过限定值
                if (effectDataModel.fileType == 1) {
                    // Caps the length at clip limit minus group position; for example, limit 4000
                    // and position 1000 allow at most 3000.
                    if (info.newLength >= (mEffectVeRangeInClip.getLimitValue()
                            - mClipEffectVeRangeInGroup.getmPosition())) {
                        info.newLength = (mEffectVeRangeInClip.getLimitValue()
                                - mClipEffectVeRangeInGroup.getmPosition());
                        info.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                    }
                    mClipEffectVeRangeInGroup.setmTimeLength((int) info.newLength);
                }
            } else if (anchor == KeyFrameListener.Anchor.Center) {
                // 如果小于0，return回0
                if (info.outStart <= 0) {
                    info.outStart = 0;
                    info.newLength = trackBean.length;
                    info.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }
            }

            // 送显手势处于 End 状态时，队 engine 进行调用
            if (state == MoveState.End) {
                // Re-arms the snapshot for the next drag before committing.
                needSnapshot = true;

                // fileType 1 writes the adjusted group range into the model and commits with the
                // pre-drag snapshot as the prior state; other types pass the model as both current
                // and prior. The boolean argument is true only for Center drags.
                if (effectDataModel.fileType == 1) {
                    effectDataModel.setRangeInGroup(mClipEffectVeRangeInGroup);

                    effectManager.updateEffectRange(index, effectDataModel,
                            cacheSnapshot,
                            (int) info.outStart,
                            (int) info.newLength,
                            anchor == KeyFrameListener.Anchor.Center,
                            true);
                } else {
                    effectManager.updateEffectRange(index, effectDataModel,
                            effectDataModel,
                            (int) info.outStart,
                            (int) info.newLength,
                            anchor == KeyFrameListener.Anchor.Center,
                            true);
                }
            }
        }
        return info;
    }

    /**
     * Detaches storyboardListener, which the constructor registered on the effect manager.
     */
    @Override
    public void release() {
        getMvpView().getEngineService().getEffectOperateManager().removeObserver(storyboardListener);
    }

}
