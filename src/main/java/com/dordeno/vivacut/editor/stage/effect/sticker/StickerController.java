/*
 * Carries out the two sticker entry actions for a StickerHost: opening the multi-add collage stage
 * through the host's stage service, and starting the Giphy permission request. The GiphyManager
 * and the permission dialog are fetched once and reused by later openGiphy calls, and nothing
 * happens while the host has no activity.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.giphy.GiphyListener;
import com.dordeno.vivacut.giphy.GiphyManager;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;

import kotlin.jvm.internal.Intrinsics;

public final class StickerController extends BaseController<StickerHost> {
    private IPermissionDialog permissionDialog;
    private GiphyManager giphyManager;

    public StickerController(StickerHost iSticker) {
        super(iSticker);
    }

    public final void openMultiAddCollage() {
        StageHost stageService = getMvpView().getStageService();
        if (stageService != null) {
            stageService.addClipItem(EditorStage.EFFECT_MULTI_ADD_COLLAGE);
        }
    }

    public final void openGiphy() {
        FragmentActivity hostActivity = getMvpView().getHostActivity();
        if (hostActivity != null) {
            // Built only on the first call and added as an observer of the host activity's
            // lifecycle, so it follows that activity from then on. The listener passed to it
            // overrides nothing.
            if (giphyManager == null) {
                FragmentActivity hostActivity2 = getMvpView().getHostActivity();
                if (hostActivity2 == null) {
                    Intrinsics.throwNpe();
                }
                GiphyManager giphyManager = new GiphyManager((Context) hostActivity2, new GiphyListener() {});
                this.giphyManager = giphyManager;
                hostActivity.getLifecycle().addObserver(giphyManager);
            }
            if (permissionDialog == null) {
                // Looked up from ServiceLocator once and cached for later calls.
                permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
            }
            GiphyManager giphyManager2 = this.giphyManager;
            if (giphyManager2 == null) {
                Intrinsics.throwNpe();
            }
            // Every call, the first included, asks for permission again using the cached dialog.
            giphyManager2.requestPermission(getMvpView().getHostActivity(), permissionDialog);
        }
    }

    public final void release() {

    }

}
