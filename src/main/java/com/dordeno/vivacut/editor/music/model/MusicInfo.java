/*
 * Mutable record for one track. Title and subtitle default to empty strings, path to null.
 */
package com.dordeno.vivacut.editor.music.model;

/**
 * 音乐信息
 */
public class MusicInfo {
    public String title = "";
    public String subtitle = "";
    public String path;
    public boolean isDownloaded;
    public int startTime;
    public int endTime;
    public int duration;
}
