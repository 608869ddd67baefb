package com.dordeno.mobile.supertimeline.bean;

/**
 * Sound effect pop item. It adds trimStart and a name.
 */
public class SoundEffectBean extends TrackBean {
    public long trimStart;
    public String name;

    public SoundEffectBean() {
        super(ItemKind.SoundEffect);
    }
}
