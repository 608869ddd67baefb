package com.dordeno.mobile.supertimeline.bean;

/**
 * Subtitle pop item. It adds the displayed text.
 */
public class SubtitleBean extends TrackBean {
    public String text;

    public SubtitleBean() {
        super(ItemKind.Subtitle);
    }
}
