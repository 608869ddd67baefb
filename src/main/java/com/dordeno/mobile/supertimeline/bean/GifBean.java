/*
 * A TrackBean tagged ItemKind.Gif, adding a trim start and a loop flag.
 */
package com.dordeno.mobile.supertimeline.bean;

public class GifBean extends TrackBean {
    public long trimStart;
    public boolean loop;

    public GifBean() {
        super(ItemKind.Gif);
    }
}
