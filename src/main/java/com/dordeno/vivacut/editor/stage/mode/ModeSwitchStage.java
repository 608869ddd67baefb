/*
 * Shows the mode switch board, a stage layout with two buttons whose clicks go to the
 * ModeStageHost callback. The apply_same_template button asks the host for the template's video
 * specs and opens the gallery with them, the value 107 and the string "replace"; the editor_normal
 * button asks the host to switch to mode 62.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.content.Context;
import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ModeSwitchStage extends StageLayout<ModeStageHost> {

    /**
     * Same host passed to the superclass, kept here so the click handlers and getCallBack can
     * reach it.
     */
    private final ModeStageHost callBack;

    public final ModeStageHost getCallBack() {
        return callBack;
    }

    public ModeSwitchStage(Context context, ModeStageHost callBack) {
        super(context, callBack);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        this.callBack = callBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_edit_mode_switch_board_layout;
    }

    @Override
    public void initViews() {
            ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
                @Override
                public void accept(Object object) {
                    // accept receives the clicked view as an Object and casts it before handling.
                    onClick((View) object);
                }

                public final void onClick(View ignore) {
                    // Specs are rebuilt on each click, so they reflect the host's state at click
                    // time.
                    ArrayList<VideoSpec> videoSpecList = callBack.buildVideoSpecs();
                    // The button is looked up again and passed as the view argument of the launch.
                    GalleryLauncher.launchGalleryWithSpecs(callBack.getActivity(), findViewById(R.id.apply_same_template), 107, videoSpecList, "replace");
                }
            }, findViewById(R.id.apply_same_template));

        ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
            @Override
            public void accept(Object object) {
                onClick((View) object);
            }

            public final void onClick(View ignore) {
                callBack.switchMode(62);
            }
        }, findViewById(R.id.editor_normal));

    }
}
