/*
 * Serializable holder for an effect's mask: its path and id, a type, a centre, two radii,
 * rotation, softness, a reverse value, and changed and enabled flags. Every field is public and
 * set without checks.
 */
package com.dordeno.xiaoying.sdk.editor;

/**
 * Mask parameters of an effect.
 */
public class EffectMaskModel implements java.io.Serializable {

    public String maskPath;
    public long maskId;
    /**
     * A new instance starts with this type value, while the other numeric fields start at zero.
     */
    public int maskType = 1010;
    public int centerX;
    public int centerY;


    public int radiusY;
    public int radiusX;

    public int rotation;
    public int softness;
    public int reverse;

    public boolean maskChanged;
    public boolean maskEnabled;

    @Override
    public String toString() {
        // maskEnabled is not included in this text.
        return "EffectMaskModel{" +
                "maskType=" + maskType +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", radiusY=" + radiusY +
                ", radiusX=" + radiusX +
                ", rotation=" + rotation +
                ", softness=" + softness +
                ", reverse=" + reverse +
                ", maskId=" + maskId +
                ", maskPath='" + maskPath + '\'' +
                ", maskChanged=" + maskChanged +
                '}';
    }
}
