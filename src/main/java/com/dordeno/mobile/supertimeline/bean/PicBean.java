/*
 * A TrackBean tagged ItemKind.Pic that adds only a loop flag.
 */
package com.dordeno.mobile.supertimeline.bean;

public class PicBean extends TrackBean {
    public boolean loop;

    public PicBean() {
        super(ItemKind.Pic);
    }
}
