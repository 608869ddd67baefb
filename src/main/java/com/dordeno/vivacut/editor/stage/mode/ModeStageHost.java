/*
 * Contract the mode UI calls on its stage to build slot specs for media picking, switch mode by
 * number, and reach the activity.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.app.Activity;

import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

import java.util.ArrayList;

public interface ModeStageHost extends StageCallback {
    ArrayList<VideoSpec> buildVideoSpecs();

    void switchMode(int mode);

    Activity getActivity();
}
