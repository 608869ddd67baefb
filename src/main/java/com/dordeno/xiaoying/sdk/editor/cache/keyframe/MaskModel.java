/*
 * Mask key frame whose shape is stored as seven ints: center, radii, rotation, softness and a
 * reversed value, all 0 until set. The base gets mask 24, so method is 3 and easing null. The
 * Companion copier makes independent lists of these models for callers that need their own copies.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class MaskModel extends BaseKeyFrameModel {
    /**
     * One shared copier, reached as MaskModel.Companion.
     */
    public static final MaskCopier Companion = new MaskCopier();
    private int centerX;
    private int centerY;
    private int radiusX;
    private int radiusY;
    private int reversed;
    private int rotation;
    private int softness;

    public MaskModel(int curTime, int relativeTime) {
        super(curTime, relativeTime, KeyFrameType.MASK, 0, null, 24, null);
    }

    public final int getReversed() {
        return this.reversed;
    }

    public final void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public final int getCenterX() {
        return this.centerX;
    }

    public final void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public final int getCenterY() {
        return this.centerY;
    }

    public final void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public final int getRadiusX() {
        return this.radiusX;
    }

    public final void setRadiusX(int radiusX) {
        this.radiusX = radiusX;
    }

    public final int getRadiusY() {
        return this.radiusY;
    }

    public final void setRadiusY(int radiusY) {
        this.radiusY = radiusY;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final int getSoftness() {
        return this.softness;
    }

    public final void setSoftness(int softness) {
        this.softness = softness;
    }

    public static final class MaskCopier {
        private MaskCopier() {
        }

        public MaskCopier(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a new model for each entry and copies every shape field along with curTime and
         * relativeTime; easing is not carried over, so each copy has method 3 and null easing from
         * the base defaults.
         */
        public final List<MaskModel> copyList(List<MaskModel> list) {
            // A null list yields an empty list rather than null, so callers can iterate the result
            // directly.
            if (list != null) {
                ArrayList<MaskModel> arrayList = new ArrayList<>();
                for (MaskModel maskModel : list) {
                    // Order is kept: entry i of the result copies entry i of the input.
                    MaskModel maskModel2 = new MaskModel(maskModel.getCurTime(), maskModel.getRelativeTime());
                    maskModel2.setReversed(maskModel.getReversed());
                    maskModel2.setCenterX(maskModel.getCenterX());
                    maskModel2.setCenterY(maskModel.getCenterY());
                    maskModel2.setRadiusX(maskModel.getRadiusX());
                    maskModel2.setRadiusY(maskModel.getRadiusY());
                    maskModel2.setRotation(maskModel.getRotation());
                    maskModel2.setSoftness(maskModel.getSoftness());
                    arrayList.add(maskModel2);
                }
                return arrayList;
            }
            return new ArrayList<>();
        }
    }
}
