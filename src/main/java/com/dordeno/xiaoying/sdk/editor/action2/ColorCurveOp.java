/*
 * Applies a color curve to the effect at index by setting property 4229 on its sub item of type
 * 101. When that sub item is missing, it is created from a bundled template. A null curve, or one
 * without values, is replaced by createDefaultCurve. The undo is another ColorCurveOp that carries
 * secondCurveData as its curve and no second curve. subItemAdded records whether apply had to
 * create the sub item and is reported through hasFlag.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QPoint;

/**
 * 曲线编辑
 */
public class ColorCurveOp extends EditorEventData implements FlagAction, EffectCurveOperate {
    private int index;
    private EffectDataModel cacheItem;
    /**
     * curveData is what apply sets. secondCurveData is only passed on, as the curve of the undo
     * op.
     */
    private QKeyFrameColorCurveData curveData;
    private QKeyFrameColorCurveData secondCurveData;
    /**
     * This is set during apply and never reset, so once the sub item had to be created it stays
     * true for this op.
     */
    private boolean subItemAdded;
    private boolean enabled;

    public ColorCurveOp(EditContext editContext, int index, EffectDataModel dataModel, QKeyFrameColorCurveData curveData,
                        QKeyFrameColorCurveData secondCurveData, boolean enabled) {
        super(editContext);
        this.index = index;
        this.cacheItem = dataModel;
        this.curveData = curveData;
        this.secondCurveData = secondCurveData;
        this.enabled = enabled;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getOpType() {
        return 33;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected CommandEvent createRedoOp() {
        // If secondCurveData is null, the undo's apply falls back to the default curve. The
        // enabled value is carried over unchanged.
        return new ColorCurveOp(getEditContext(), index, cacheItem, this.secondCurveData, null,
                enabled);
    }

    @Override
    public EffectDataModel getCacheItem() {
        try {
            return cacheItem.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean apply() {
        return applyCurve(index);
    }

    private boolean applyCurve(int index) {
        boolean result = false;

        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return result;
        }

        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(),
                getGroupId(), index);
        if (effect == null) {
            return result;
        }

        // The curve lives on the sub item of type 101 at layer 0.0, which is the same type and
        // layer that addSubItem creates.
        QEffect subItemEffect = effect.getSubItemEffect(
                101,
                0.0f);
        // The flag is set before addSubItem runs and its result is not checked. Success is judged
        // only by the second lookup.
        if (subItemEffect == null) {
            subItemAdded = true;
            addSubItem(effect);
            subItemEffect = effect.getSubItemEffect(
                    101,
                    0.0f);
        }
        if (subItemEffect == null) {
            return result;
        }

        // The default curve is stored back into curveData, so getCurveData and getColorCurveData
        // return it afterwards.
        if (curveData == null || curveData.values == null) {
            curveData = createDefaultCurve();
        }
        if (subItemEffect.setProperty(4229,
                curveData) == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Builds one key-frame value whose four point arrays each run from (0,0) to (255,255). This
     * gives a straight line for the combined, red, green and blue channels, and each channel gets
     * its own arrays.
     */
    public static QKeyFrameColorCurveData createDefaultCurve() {
        QKeyFrameColorCurveData colorCurveData = new QKeyFrameColorCurveData();
        colorCurveData.values = new QKeyFrameColorCurveData.Value[1];
        colorCurveData.values[0] = new QKeyFrameColorCurveData.Value();

        QPoint[] points1 = new QPoint[2];
        QPoint[] points2 = new QPoint[2];
        QPoint[] points3 = new QPoint[2];
        QPoint[] points4 = new QPoint[2];
        points1[0] = new QPoint(0, 0);
        points1[1] = new QPoint(255, 255);
        points2[0] = new QPoint(0, 0);
        points2[1] = new QPoint(255, 255);
        points3[0] = new QPoint(0, 0);
        points3[1] = new QPoint(255, 255);
        points4[0] = new QPoint(0, 0);
        points4[1] = new QPoint(255, 255);
        colorCurveData.values[0].rgb = points1;
        colorCurveData.values[0].red = points2;
        colorCurveData.values[0].green = points3;
        colorCurveData.values[0].blue = points4;

        return colorCurveData;
    }

    /**
     * Returns false when checkEffect rejects the effect. Otherwise it adds a sub item of type 101
     * at layer 0.0 from the bundled template and reports whether setSubItemSource returned 0.
     */
    private boolean addSubItem(QEffect effect) {
        if (!checkEffect(effect)) {
            return false;
        }
        boolean result = false;
        QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
        subItemSource.m_fLayerID = 0.0f;
        subItemSource.m_nEffctSubType = 101;
        subItemSource.m_nFrameType = 1;
        subItemSource.m_mediaSource = new QMediaSource(0, false,
                "assets_android://xiaoying/imageeffect/0x040060000028002F.xyt");
        subItemSource.m_nEffectMode = 1;

        if (effect.setSubItemSource(subItemSource) == 0) {
            result = true;
        }
        return result;
    }

    public boolean isSubItemAdded() {
        return subItemAdded;
    }

    public QKeyFrameColorCurveData getCurveData() {
        return curveData;
    }

    /**
     * Returns the same enabled value as isEnabled and isFinalUpdate.
     */
    public boolean isActive() {
        return enabled;
    }

    /**
     * Flagged when the curve's sub item was added, so the effect is applied again.
     */
    @Override
    public boolean hasFlag() {
        return subItemAdded;
    }

    @Override
    public int getEffectIndex() {
        return index;
    }

    @Override
    public QKeyFrameColorCurveData getColorCurveData() {
        return curveData;
    }

    /**
     * The stage passes enabled for the curve it keeps (the list's pick, a cancel's baseline).
     */
    @Override
    public boolean isFinalUpdate() {
        return enabled;
    }
}
