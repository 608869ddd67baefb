/*
 * A TrackBean tagged ItemKind.Giltch that adds only a name.
 */
package com.dordeno.mobile.supertimeline.bean;

public class GlitchBean extends TrackBean {
    public String name;

    public GlitchBean() {
        super(ItemKind.Giltch);
    }
}
