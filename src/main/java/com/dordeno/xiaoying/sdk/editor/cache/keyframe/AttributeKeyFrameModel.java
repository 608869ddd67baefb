/*
 * Attribute key frame holding a named numeric value at a time. The base gets mask 24, so method is
 * 3 and easing starts null.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.utils.QBezierCurve;

public class AttributeKeyFrameModel extends BaseKeyFrameModel {
    /**
     * attrName is fixed at construction; copies reuse the same string.
     */
    private final String attrName;
    private double value;

    public final String getAttrName() {
        return this.attrName;
    }

    public AttributeKeyFrameModel(int curTime, int relativeTime, String attrName, double value) {
        super(curTime, relativeTime, KeyFrameType.ATTRIBUTE, 0, null, 24, null);
        this.attrName = attrName;
        this.value = value;
    }

    public final double getValue() {
        return this.value;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    public final AttributeKeyFrameModel copy() {
        // Times, name and value carry over directly.
        AttributeKeyFrameModel attributeKeyFrameModel = new AttributeKeyFrameModel(getCurTime(), getRelativeTime(), this.attrName, this.value);
        QBezierCurve[] curves = null;
        QKeyFrameTransformData.EasingInfo easingInfo = null;
        // The copy gets copied easing only when the current easing has curves; easing without
        // curves, or no easing at all, leaves the copy with null easing.
        if (getEasingInfo() != null) {
            QKeyFrameTransformData.EasingInfo currentInfo = getEasingInfo();
            if (!CollectionUtils.isEmpty(currentInfo != null ? currentInfo.curves : curves)) {
                easingInfo = EffectDataModel.copyEasingInfo(getEasingInfo());
            }
        }
        attributeKeyFrameModel.setEasingInfo(easingInfo);
        return attributeKeyFrameModel;
    }
}
