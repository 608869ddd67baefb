package com.dordeno.vivacut.editor.music.extract;

import android.app.Activity;

import com.dordeno.xiaoying.sdk.utils.VeMSize;

/**
 * The screen that extracts music from a video, as its presenter sees it.
 */
public interface ExtractMusicView {
    VeMSize getSurfaceSize();

    void closeActivity();

    void setPlaying(boolean playing);

    void showWaveform(int duration);

    Activity getHostActivity();
}
