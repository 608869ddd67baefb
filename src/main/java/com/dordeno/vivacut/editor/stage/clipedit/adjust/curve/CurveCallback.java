package com.dordeno.vivacut.editor.stage.clipedit.adjust.curve;

import xiaoying.engine.clip.QKeyFrameColorCurveData;

/**
 * What the colour curve board reads and writes: the current curve data, and each edit of it.
 */
public interface CurveCallback {

    /**
     * curveListMode is true for a whole preset chosen at once, false for a drag in progress.
     */
    void saveCurveData(QKeyFrameColorCurveData data, boolean curveListMode);

    QKeyFrameColorCurveData getCurColorCurveData();
}
