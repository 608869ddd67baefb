package com.dordeno.vivacut.editor.stage.clipedit;

/**
 * Operations the clip edit stage uses to update its view: speed values, enable and
 * visibility switches, edit mode, and whether the current clip is the end film.
 */
public interface ClipEditView extends com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditView {

    void setClipSpeed(float value);
    void resetClipSpeed(float value);
    boolean isClipEditEnabled();
    void resetClipEdit();
    void setClipTransformEnable(boolean enable);
    void setClipKeyFrameVisible(boolean visible);
    void setEditMode(int mode);
    void setClipEditEnable(boolean enable);
    void setClipKeyFrameEnable(boolean enable);
    void setClipStatusEnable(boolean enable);
    void setEditEnable(boolean enable);
    void setIsEndFilm(boolean isEndFilm);
    void setMuteAndDisable(boolean mute);
    void setOutCurrentClip(boolean outCurrentClip);
    void setPicEditEnable(boolean enable);

}
