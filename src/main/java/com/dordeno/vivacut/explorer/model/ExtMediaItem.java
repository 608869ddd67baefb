package com.dordeno.vivacut.explorer.model;

/**
 * One media file of the device: its path, title, length in milliseconds, the time it was taken,
 * and whether the user has it chosen.
 */
public class ExtMediaItem {

    public String path;

    public String displayTitle;

    public long duration;

    public long date;

    public boolean choose;
}
