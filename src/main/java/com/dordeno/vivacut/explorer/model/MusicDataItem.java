package com.dordeno.vivacut.explorer.model;

/**
 * A piece of audio picked for the timeline: the file, its title and the range in it (ms).
 */
public class MusicDataItem {
    public String title;
    public String filePath;
    public int startTimeStamp;
    public int currentTimeStamp;
    public int stopTimeStamp;
    public int totalLength;

    /** Length of the picked range in the source file. */
    public int getSrcLen() {
        return stopTimeStamp - startTimeStamp;
    }
}
