/*
 * Presenter tied to a ModeStage view. Its release method has an empty body and holds nothing to
 * free.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;

public final class ModeStagePresenter extends BasePresenter<ModeStage> {
    public ModeStagePresenter(ModeStage modeStage) {
        super(modeStage);
    }

    public final void release() {
    }
}
