/*
 * Lets an editor push a clip's scale, position and rotation to its view.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import com.dordeno.vivacut.editor.stage.base.StageHost;

public interface ClipEditView extends StageHost {
    void updateTransform(float scale, float x, float y, float rotation);
}
