/*
 * Keeps an effect's key frames in five separate lists (position, scale, rotation, opacity and
 * mask), reached through plain getters and setters. Neither the constructors nor the setters copy
 * a list, so a caller holding a passed or returned list edits this collection through it.
 * EffectDataModel.cloneKeyFrameCollection gets an independent copy by sending the whole collection
 * through Gson, which serialises these private fields.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

import java.util.ArrayList;

/**
 * The key frames of one effect, by kind.
 */
public class EffectKeyFrameCollection {
    /**
     * Any of these lists can be null if a caller passes or sets null; nothing here swaps a null
     * for an empty list.
     */
    private ArrayList<PositionModel> positionList;
    private ArrayList<ScaleModel> scaleList;
    private ArrayList<RotationModel> rotationList;
    private ArrayList<OpacityModel> opacityList;
    private ArrayList<MaskModel> maskList;

    public EffectKeyFrameCollection() {
        // Gives every kind its own empty list, so the getters return non-null lists until a caller
        // sets otherwise.
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Stores the given lists as they are, so the caller and this collection share them from here
     * on.
     */
    public EffectKeyFrameCollection(ArrayList<PositionModel> positionList, ArrayList<ScaleModel> scaleList,
                                    ArrayList<RotationModel> rotationList, ArrayList<OpacityModel> opacityList,
                                    ArrayList<MaskModel> maskList) {
        this.positionList = positionList;
        this.scaleList = scaleList;
        this.rotationList = rotationList;
        this.opacityList = opacityList;
        this.maskList = maskList;
    }

    public ArrayList<PositionModel> getPositionList() {
        return positionList;
    }

    public void setPositionList(ArrayList<PositionModel> positionList) {
        this.positionList = positionList;
    }

    public ArrayList<ScaleModel> getScaleList() {
        return scaleList;
    }

    public void setScaleList(ArrayList<ScaleModel> scaleList) {
        this.scaleList = scaleList;
    }

    public ArrayList<RotationModel> getRotationList() {
        return rotationList;
    }

    public void setRotationList(ArrayList<RotationModel> rotationList) {
        this.rotationList = rotationList;
    }

    public ArrayList<OpacityModel> getOpacityList() {
        return opacityList;
    }

    public void setOpacityList(ArrayList<OpacityModel> opacityList) {
        this.opacityList = opacityList;
    }

    public ArrayList<MaskModel> getMaskList() {
        return maskList;
    }

    public void setMaskList(ArrayList<MaskModel> maskList) {
        this.maskList = maskList;
    }
}
