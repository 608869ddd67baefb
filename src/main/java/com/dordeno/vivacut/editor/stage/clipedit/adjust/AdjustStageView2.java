/*
 * Stage view calls the presenter uses to show curve values, set sparse values, push color curve
 * data and switch the panel mode.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.util.SparseIntArray;

import com.dordeno.vivacut.editor.stage.base.StageHost;

import xiaoying.engine.clip.QKeyFrameColorCurveData;

public interface AdjustStageView2 extends StageHost {

    void showCurveValues(int position, SparseIntArray data);

    void setSparseValues(SparseIntArray data);

    void setColorCurveData(QKeyFrameColorCurveData data);

    void setPanelMode(int mode);

}
