package com.dordeno.mobile.platform.template.api.model;

import java.io.Serializable;

/**
 * One category of the audio template list: its id (index), name, cover and place in the list.
 */
public class TemplateAudioCategory implements Serializable {
    public String index;
    public String name;
    public String coverUrl;
    public int order;
}
