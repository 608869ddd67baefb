/*
 * Presenter base restricted to views that implement StageHost, so stage services are reachable.
 */
package com.dordeno.vivacut.editor.stage.base;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;

public class StagePresenter<M extends StageHost> extends BasePresenter<M> {
    public StagePresenter(M mvpView) {
        super(mvpView);
    }
}
