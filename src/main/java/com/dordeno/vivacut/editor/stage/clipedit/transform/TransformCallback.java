/*
 * Adds toggleFit to the clip-edit view; TransformController calls it on engine events.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditView;

public interface TransformCallback extends ClipEditView {
    void toggleFit();
}
