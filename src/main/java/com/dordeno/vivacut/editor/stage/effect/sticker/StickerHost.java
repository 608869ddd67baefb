/*
 * Gives StickerController the host activity and the stage service it needs to open Giphy and push
 * stages.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.editor.controller.service.StageHost;

public interface StickerHost extends MvpView {

    FragmentActivity getHostActivity();

    StageHost getStageService();

}
