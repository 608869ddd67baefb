package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.content.Context;
import android.view.View;

/**
 * The layer that TransformFakeView lays over the preview for the key frame path of the edited
 * effect. Nothing in the app hands it points yet, so it only takes its place in the layout.
 */
public class BezierPointView extends View {

    public BezierPointView(Context context) {
        super(context);
    }
}
