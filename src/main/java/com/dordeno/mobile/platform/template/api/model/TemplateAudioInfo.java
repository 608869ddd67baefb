package com.dordeno.mobile.platform.template.api.model;

/**
 * One audio template of the server's list: identity, where to download it, and how it is shown.
 */
public class TemplateAudioInfo {
    public String index;
    public String categoryIndex;
    public String name;
    public String author;
    public String album;
    public String coverUrl;
    public String audioUrl;
    /** Length in milliseconds. */
    public int duration;
    public int newFlag;
    public int order;
    public String extend;
    public boolean used;
}
