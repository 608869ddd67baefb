/*
 * Shows a stage panel with two buttons for a template host. The apply-same-template button records
 * a user-behaviour event, then opens the gallery with the host's clip specs so the user can pick
 * replacement media. When the host has no specs, it calls setClipIndex(61) on the stage's callback
 * instead. The second button always calls setClipIndex(62).
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.content.Context;
import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.stage.mode.view.TemplateClipHost;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.ub.UserBehaviorEvent;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

import java.util.ArrayList;

/**
 * 模板替换片段切换控制面板
 */
public final class ReplaceModeSwitchBoard extends StageLayout<TemplateClipHost> {
    /**
     * Held as its own field and passed to super as well; getCallBack() and the click handler read
     * the clip specs and activity through it.
     */
    private final TemplateClipHost callBack;

    public ReplaceModeSwitchBoard(Context context, TemplateClipHost callBack) {
        super(context, callBack);

        this.callBack = callBack;

    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_edit_mode_switch_board_layout;
    }

    /**
     * Each ViewClickHelper binding ties one callback to one view from the layout, so both views
     * must exist in editor_edit_mode_switch_board_layout.
     */
    @Override
    public void initViews() {
        ViewClickHelper.bind(new ViewClickHelper.ClickCallback<View>() {
            @Override
            public void onClick(View view) {
                ArrayList<VideoSpec> specs = getCallBack().getClipSpecs();
                // The event is recorded before the empty check, so it is logged whether the
                // gallery opens or not.
                recordReplace();
                if (!specs.isEmpty()) {
                    // Passes request code 107 and the "replace" tag, along with the button view
                    // and the specs that describe what the picked media must fit.
                    GalleryLauncher.launchGalleryWithSpecs(
                            getCallBack().getActivity(),
                            findViewById(R.id.apply_same_template),
                            107,
                            specs,
                            "replace");
                } else {
                    callback.setClipIndex(61);
                }
            }
        }, findViewById(R.id.apply_same_template));

        ViewClickHelper.bind(new ViewClickHelper.ClickCallback<View>() {
            @Override
            public void onClick(View view) {
                callback.setClipIndex(62);
            }
        }, findViewById(R.id.editor_normal));
    }

    /**
     * Logs a "template_Add"/"replace" event tagged with projectType "imported_VVC".
     */
    private void recordReplace() {
        UserBehaviorEvent event = new UserBehaviorEvent("home", "gallery", "template_Add", "replace");
        event.params.putString("projectType", "imported_VVC");
        UserBehaviourRouter.onEvent(event);
    }

    public final TemplateClipHost getCallBack() {
        return callBack;
    }
}
