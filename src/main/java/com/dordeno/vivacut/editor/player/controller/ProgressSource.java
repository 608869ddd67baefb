/*
 * Where a controller view reads duration and current time, and seeks through.
 */
package com.dordeno.vivacut.editor.player.controller;

public interface ProgressSource {
    void seekPlayer(int position, boolean fromUser);

    int getDuration();

    int getPlayerCurrentTime();
}
