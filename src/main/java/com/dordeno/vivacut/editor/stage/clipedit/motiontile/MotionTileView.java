/*
 * Marker view type for the motion-tile stage, adding nothing to ClipEditView.
 */
package com.dordeno.vivacut.editor.stage.clipedit.motiontile;

import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditView;

public interface MotionTileView extends ClipEditView {
}
