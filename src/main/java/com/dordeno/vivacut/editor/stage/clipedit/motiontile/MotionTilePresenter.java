/*
 * Presenter for the motion-tile stage that adds nothing of its own and passes the clip index and
 * view to BaseClipEditor.
 */
package com.dordeno.vivacut.editor.stage.clipedit.motiontile;

import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipEditor;

public final class MotionTilePresenter extends BaseClipEditor<MotionTileView> {
    public MotionTilePresenter(MotionTileView motionTileView, int clipIndex) {
        super(clipIndex, motionTileView);
    }
}
