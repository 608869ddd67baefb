/*
 * Applies a set of adjustment properties and a colour curve to one clip in the storyboard, as one
 * recorded edit of type 24. run first writes the properties into the clip's effect of group 105,
 * adding that effect from a bundled asset when the clip lacks it. Only then does it write the
 * curve into the group 106 effect, which is added the same way. Each instance holds a forward and
 * a backup value for the properties, the curve and a manage id, and createCopy swaps every pair,
 * so the copy is the inverse edit. hasFlag and curveApplied record what the last run had to add.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action2.ColorCurveOp;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.storyboard.QStoryboard;

public class ColorCurveOperation extends ClipAction {
    private QStyle.QEffectPropertyData[] effectProps;
    private QStyle.QEffectPropertyData[] backupEffectProps;
    private QKeyFrameColorCurveData colorCurve;
    private QKeyFrameColorCurveData backupColorCurve;
    private int clipIndex;
    /**
     * Overwritten on each run that gets past the storyboard, properties and clip checks; true when
     * that run added the group 105 effect.
     */
    private boolean hasFlag;
    /**
     * Overwritten on each run that reaches applyColorCurve; true when that run added the group 106
     * effect. It keeps its last value when the properties step fails first.
     */
    private boolean curveApplied;
    private long manageId;
    private long backupManageId;

    public ColorCurveOperation(EditorContext editorContext,
                               QStyle.QEffectPropertyData[] effectProps,
                               QStyle.QEffectPropertyData[] backupEffectProps,
                               QKeyFrameColorCurveData colorCurve,
                               QKeyFrameColorCurveData backupColorCurve,
                               long manageId,
                               long backupManageId,
                               int clipIndex) {
        super(editorContext);
        this.effectProps = effectProps;
        this.backupEffectProps = backupEffectProps;
        this.colorCurve = colorCurve;
        this.backupColorCurve = backupColorCurve;
        this.clipIndex = clipIndex;
        this.manageId = manageId;
        this.backupManageId = backupManageId;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public boolean run() {
        // The color curve is applied only when the effect properties were applied.
        return applyEffectProperties(clipIndex, effectProps) && applyColorCurve(clipIndex);
    }

    @Override
    public boolean isReversible() {
        // True when either backup value is set, even if only one of them is.
        return backupEffectProps != null || backupColorCurve != null;
    }

    @Override
    protected CommandEvent createCopy() {
        // Every forward/backup pair is swapped, so running the copy writes back the values held
        // before this edit; clipIndex stays the same.
        ColorCurveOperation operation = new ColorCurveOperation(
                getContext(),
                backupEffectProps,
                effectProps,
                backupColorCurve,
                colorCurve,
                backupManageId,
                manageId,
                clipIndex);
        return operation;
    }

    /**
     * Returns false without touching the clip when there is no storyboard, no properties, an empty
     * array or no clip at clipIndex; the default effect is added only after all these checks pass.
     */
    private boolean applyEffectProperties(int clipIndex, QStyle.QEffectPropertyData[] properties) {
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        if (properties == null) {
            return false;
        }
        if (properties.length == 0) {
            return false;
        }
        QClip clip = ClipUtils.getClipAt(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        // No Effect Restore.
        hasFlag = applyDefaultEffect(clip);
        // Apply EffectAdjust.
        int ret = EffectUtils.applyProperties(properties, EffectUtils.getEffect(clip, 105, 0));
        // Zero from the engine means success; any other code makes run fail before the curve step.
        return ret == 0;
    }

    /**
     * No Effect Restore.
     */
    private boolean applyDefaultEffect(QClip clip) {
        int ret = EffectUtils.findEffectIndex(clip, 105);
        // A clip without effect 105 (-1) gets it from the bundled asset, and true is reported.
        if (ret < 0) {
            EffectUtils.addEffectFromAsset(clip, "assets_android://xiaoying/imageeffect/0x4B00000000080002.xyt",
                    getContext().getAssetHelper().getAssetSource(), 105);
            return true;
        }
        return false;
    }

    /**
     * Adds the colour curve effect (group 106) to the clip when it has none, as
     * applyDefaultEffect adds the base effect.
     *
     * @return whether the effect was added.
     */
    public static boolean addEffect(QClip clip, EditorContext context) {
        if (EffectUtils.findEffectIndex(clip, 106) >= 0) {
            return false;
        }
        EffectUtils.addEffectFromAsset(clip, "assets_android://xiaoying/imageeffect/0x040060000028002F.xyt",
                context.getAssetHelper().getAssetSource(), 106);
        return true;
    }

    private boolean applyColorCurve(int clipIndex) {
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = ClipUtils.getClipAt(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        // Adding the curve effect before the lookup lets getEffect find index 0 of group 106 on a
        // clip that had none.
        curveApplied = addEffect(clip, getContext());
        QEffect effect = EffectUtils.getEffect(clip, 106, 0);
        // A null curve is replaced by the default curve and kept in the field, so getColorCurve
        // returns that default after a run.
        if (colorCurve == null) {
            colorCurve = ColorCurveOp.createDefaultCurve();
        }
        // Success only when setProperty returns zero.
        int ret = effect.setProperty(4229, colorCurve);
        return ret == 0;
    }

    public boolean hasFlag() {
        return hasFlag;
    }

    public boolean isCurveApplied() {
        return curveApplied;
    }

    public QKeyFrameColorCurveData getColorCurve() {
        return colorCurve;
    }

    public long getManageId() {
        return manageId;
    }

    /** True when a QR code's settings are applied or taken back (either side names a code). */
    public boolean isFromQrCode() {
        return manageId != 0 || backupManageId != 0;
    }

    @Override
    public int getOperationType() {
        return 24;
    }
}
