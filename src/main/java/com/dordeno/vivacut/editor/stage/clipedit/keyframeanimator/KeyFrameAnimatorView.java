/*
 * Marker view type for the key-frame animator presenter, adding nothing to ClipEditView.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframeanimator;

import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditView;

public interface KeyFrameAnimatorView extends ClipEditView {
}
