/*
 * Extends the stage host with setters for end-film state, clip-ratio and edit-tool availability.
 */
package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.vivacut.editor.stage.base.StageHost;

interface PreviewStageCallback extends StageHost {

    void updateEditEnable(boolean enable, boolean isEndFilm);

    void setClipRatioEnable(boolean enable);

    void setEditStateEnable(boolean enable);
}
