/*
 * Callbacks that music boards use to query and drive the music stage: selection state, chosen
 * song, volume and the volume tool's focus.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.explorer.model.MusicDataItem;

public interface MusicStageApi extends StageCallback {

    boolean isMusicUnselected();

    boolean isBoardActive();

    void setMusic(MusicDataItem dataItem);

    void updateVolume(int volume, int originVolume);

    int getVolume();

    void setToolFocus(int volume);
}
