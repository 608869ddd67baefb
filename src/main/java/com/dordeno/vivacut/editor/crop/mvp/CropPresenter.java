/*
 * Loads a source clip's metadata for the crop view. Length and clip info are gathered
 * synchronously on the calling thread and handed to the view in one call.
 */
package com.dordeno.vivacut.editor.crop.mvp;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.xiaoying.sdk.utils.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfo;
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfoLoader;
import com.dordeno.xiaoying.sdk.utils.engine.ResourceHelper;

import xiaoying.engine.QEngine;

public final class CropPresenter extends BasePresenter<CropMvpView> {
    /**
     * The same view passed to the base class, kept here for direct callbacks.
     */
    private final CropMvpView mvpView;

    public CropPresenter(CropMvpView mvpView) {
        super(mvpView);
        this.mvpView = mvpView;
    }

    public final void loadSource(String path) {
        int clipLength = ClipUtils.getClipLength(path);

        QEngine qeEngine = ResourceHelper.getInstance().getEngine();

        // Without a running engine no info is loaded, and the view receives a null ClipInfo
        // together with the length.
        ClipInfo clipInfo = qeEngine == null ? null : ClipInfoLoader.load(qeEngine, path, false, true, true);

        mvpView.showClipInfo(clipLength, clipInfo);
    }
}
