/*
 * Contract for a playback controller view bound to a ProgressSource: it shows playing state,
 * duration and position, and is released when no longer needed.
 */
package com.dordeno.vivacut.editor.player.controller;

import android.view.View;

public interface ControllerView {
    void scheduleSeek(int position, boolean immediate);

    void setPlayClickListener(View.OnClickListener onClickListener);

    void bind(ProgressSource progressSource);

    void setPlaying(boolean playing);

    void setHoursFormat(boolean hoursFormat, int position);

    void setDuration(int duration);

    void release();
}
