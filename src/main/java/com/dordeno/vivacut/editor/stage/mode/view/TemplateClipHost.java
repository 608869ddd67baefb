/*
 * A stage callback that also gives the host activity, the list of clip specs and a setter for the
 * clip index.
 */
package com.dordeno.vivacut.editor.stage.mode.view;

import android.app.Activity;

import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

import java.util.ArrayList;

public interface TemplateClipHost extends StageCallback {
    Activity getActivity();

    ArrayList<VideoSpec> getClipSpecs();

    void setClipIndex(int i);
}
