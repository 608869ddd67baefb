package com.dordeno.vivacut.editor.player.controller;

import android.view.View;

/**
 * The controller of a player that shows no controls of its own (the trim screen): it takes the
 * player's updates and shows nothing.
 */
public class DefaultPlayController implements ControllerView {
    @Override
    public void scheduleSeek(int position, boolean immediate) {
    }

    @Override
    public void setPlayClickListener(View.OnClickListener onClickListener) {
    }

    @Override
    public void bind(ProgressSource progressSource) {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public void setHoursFormat(boolean hoursFormat, int position) {
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void release() {
    }
}
