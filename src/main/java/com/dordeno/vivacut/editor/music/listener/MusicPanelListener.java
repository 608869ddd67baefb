/*
 * Callback for a music panel, reporting a selected music item, a choose or back click, and play
 * state changes.
 */
package com.dordeno.vivacut.editor.music.listener;

import com.dordeno.vivacut.explorer.model.MusicDataItem;

public interface MusicPanelListener {
    void onMusicSelected(MusicDataItem musicDataItem);

    void onActionClicked(ClickAction flag);

    void onPlayStateChanged(boolean isPlaying);

    enum ClickAction {
        clickChoose,
        clickBack
    }
}
