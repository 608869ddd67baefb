package com.dordeno.xiaoying.sdk.utils.commom;

/** A clip's rotation: whole turns and whether it turns clockwise. */
public class BaseRotateModel {
    public final int turns;
    public final boolean positive;

    public BaseRotateModel(int turns, boolean positive) {
        this.turns = turns;
        this.positive = positive;
    }
}
