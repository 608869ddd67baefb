package com.dordeno.vivacut.editor.widget;

import android.content.Context;

/**
 * The tip over the editor that tells a user without pro that the project uses pro material.
 */
public class VipStatusView extends GuideView {
    public VipStatusView(Context context) {
        super(context);
        setVisibility(VISIBLE);
    }
}
