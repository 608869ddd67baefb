/*
 * Holds one mask's type, geometry, softness and invert flag as plain public fields that the
 * gesture view edits in place.
 */
package com.dordeno.vivacut.editor.stage.effect.mask;

public class MaskData {
    //0:NON  1:LINEAR ,  2: LINEAR_H  , 3: ELLIPSE , 4: RECTANGLE
    public int maskMode;

    //蒙层中心点x坐标
    public float centerX;

    //蒙层中心点y坐标
    public float centerY;

    //半径
    public float radius;

    //x轴半径
    public float radiusX;

    //蒙层旋转角度
    public float rotation;

    //羽化程度
    public int softness;

    //反序
    public boolean invert;

    public boolean maskChanged;

    public boolean dirty;

    public int extraIndex;

    /**
     * Lists mode, geometry, softness, invert and maskChanged.
     */
    @Override
    public String toString() {
        return "BaseMaskData{" +
                "maskMode=" + maskMode +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", radius=" + radius +
                ", radius_x=" + radiusX +
                ", rotation=" + rotation +
                ", softness=" + softness +
                ", invert=" + invert +
                ", maskChanged=" + maskChanged +
                '}';
    }
}
