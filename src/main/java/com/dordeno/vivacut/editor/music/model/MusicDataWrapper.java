/*
 * Pairs a music data item with a checked flag fixed at construction. The one-argument constructor
 * leaves it false, and with no setters a change means building a new wrapper.
 */
package com.dordeno.vivacut.editor.music.model;

import com.dordeno.vivacut.explorer.model.MusicDataItem;

public class MusicDataWrapper {
    private boolean checked;
    private MusicDataItem musicData;
    public MusicDataWrapper(MusicDataItem musicData) {
        this.musicData = musicData;
    }
    public MusicDataWrapper(boolean checked, MusicDataItem musicData) {
        this.checked = checked;
        this.musicData = musicData;
    }

    public MusicDataItem getMusicData() {
        return musicData;
    }

    public boolean isChecked() {
        return checked;
    }
}
