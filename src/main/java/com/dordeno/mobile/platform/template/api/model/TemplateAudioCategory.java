package com.dordeno.mobile.platform.template.api.model;

/**
 * One category of the audio template list: its id (index), name, cover and place in the list.
 */
public class TemplateAudioCategory {
    public String index;
    public String name;
    public String coverUrl;
    public int order;
}
