/*
 * Applies a lut and a keyframe color curve to one clip and builds its own inverse for undo and
 * redo. apply() first runs applyProps. That step adds the base lut asset when the clip has no
 * effect counted under 105, then writes the start properties into that effect. Only if this
 * succeeds does applyCurve run: it adds the curve effect and sets the curve on the effect under
 * 106. createRedoAction swaps the property sets, curves and manage ids and flips invert, so
 * applying the copy restores the earlier state. lutApplied and curveApplied record what the last
 * apply added.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action2.ColorCurveOp;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Do color-curve and lut related operations for one clip.
 */
public class ColorCurveAction extends EffectAction {

    /** Clip index. */
    private int index;

    /**
     * Swapped with reverseManageId in createRedoAction, so each direction reports its own id
     * through getManageId.
     */
    private long manageId;

    private long reverseManageId;

    /**
     * startProps is written by apply(); endProps becomes the inverse's startProps.
     */
    private QStyle.QEffectPropertyData[] startProps;
    private QStyle.QEffectPropertyData[] endProps;
    private QKeyFrameColorCurveData curve;
    private QKeyFrameColorCurveData reverseCurve;

    /** Whether the Lut effect was added. */
    private boolean lutApplied;
    /** Result of preparing the Curve effect. */
    private boolean curveApplied;
    /**
     * Flipped on each inverse, so an action and its inverse always hold opposite values.
     */
    private boolean invert;

    /**
     * @param clipIndex Index of the target clip.
     * @param start Lut properties to apply.
     * @param end Lut properties to apply when reverting.
     * @param curve Keyframe color curve.
     */
    public ColorCurveAction(EditContext context, QStyle.QEffectPropertyData[] start,
                            QStyle.QEffectPropertyData[] end, QKeyFrameColorCurveData curve,
                            QKeyFrameColorCurveData reverseCurve,
                            long manageId,
                            long reverseManageId,
                            int clipIndex) {
        super(context);
        this.startProps = start;
        this.endProps = end;
        this.curve = curve;
        this.reverseCurve = reverseCurve;
        this.index = clipIndex;
        this.manageId = manageId;
        this.reverseManageId = reverseManageId;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean apply() {
        boolean resultLut = applyProps(index, startProps);
        // The && short-circuits: when the lut properties fail, the curve step is skipped and
        // curveApplied keeps its earlier value.
        return resultLut && applyCurve(index);
    }

    @Override
    public boolean hasChanges() {
        // There is only something to restore when end properties or a reverse curve were given.
        return endProps != null || reverseCurve != null;
    }

    @Override
    protected CommandEvent createRedoAction() {
        // Example: start A, end B, curve C, reverse D gives an inverse with start B, end A, curve
        // D, reverse C and the ids swapped the same way.
        ColorCurveAction inverse = new ColorCurveAction(
            getContext(), endProps, startProps,
            reverseCurve, curve, reverseManageId, manageId, index
        );
        inverse.invert = !invert;
        return inverse;
    }

    /** Whether this is the inverse copy that takes an applied curve back. */
    public boolean isInvert() {
        return invert;
    }

    private boolean applyProps(int clipIndex, QStyle.QEffectPropertyData[] props) {
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        // Null or empty props fail before the clip is fetched, so in that case the base lut is not
        // added either.
        if (props == null || props.length == 0) {
            return false;
        }
        QClip clip = ClipUtils.getClip(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        // applyLut runs before the properties are written, and its result stays recorded even when
        // writing the properties then fails.
        lutApplied = applyLut(clip);
        QEffect effect = ClipPropertyUtils.obtainClipEffect(clip, 105, 0);
        // Success means applyEffectProperties returned 0.
        return ClipPropertyUtils.applyEffectProperties(props, effect) == 0;
    }

    /** Add the base lut when the clip has none.
     * @return Whether the lut was added.
     */
    private boolean applyLut(QClip clip) {
        // An existing effect counted under 105 leaves the clip as is and returns false, so
        // lutApplied is true only when this call added the asset.
        if (ClipPropertyUtils.getClipEffectCount(clip, 105) != 0) {
            return false;
        } else {
            EffectUtils.addEffectFromAsset(
                clip, "assets_android://xiaoying/imageeffect/0x4B00000000080002.xyt",
                getContext().getResourceHelper().getAssetSource(),
                105
            );
            return true;
        }
    }

    private boolean applyCurve(int index) {
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = ClipUtils.getClip(storyboard, index);
        if (clip == null) {
            return false;
        }
        // Stores what addEffect reported; the curve property below is set whatever that result
        // was.
        curveApplied = ColorCurveOperation.addEffect(clip, getContext());

        QEffect effect = ClipPropertyUtils.obtainClipEffect(clip, 106, 0);
        if (curve == null) {
            // A null curve is replaced by the default and kept in the field, so getCurve()
            // afterwards returns that default.
            curve = ColorCurveOp.createDefaultCurve();
        }
        // Success means setProperty returned 0.
        return effect.setProperty(4229, curve) == 0;
    }

    public boolean isLutApplied() {
        return lutApplied;
    }

    public boolean isCurveApplied() {
        return curveApplied;
    }

    public QKeyFrameColorCurveData getCurve() {
        return curve;
    }

    public long getManageId() {
        return manageId;
    }

    @Override
    public int getActionType() {
        return 24;
    }

    /**
     * Reports the same value as isCurveApplied().
     */
    public boolean isEffectAdded() {
        return isCurveApplied();
    }
}
