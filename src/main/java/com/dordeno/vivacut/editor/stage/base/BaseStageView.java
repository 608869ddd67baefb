/*
 * Base for MVP stages whose typed presenter is held in controller; release frees that presenter
 * when a subclass has set it. It extends the raw AbstractStageView, so its stageData is untyped.
 */
package com.dordeno.vivacut.editor.stage.base;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.editor.common.EditorStage;

public abstract class BaseStageView<T extends MvpView, E extends BasePresenter<T>> extends
        AbstractStageView {
    protected E controller;

    public BaseStageView(FragmentActivity hostActivityRef, EditorStage stage) {
        super(hostActivityRef, stage);
    }

    @Override
    public void release() {
        if (controller != null) {
            controller.release();
        }
    }
}
