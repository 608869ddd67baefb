package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The pro banner at the editor's top end (the export duration limit tip).
 */
public class VipStatusViewB extends GuideView {
    public VipStatusViewB(Context context) {
        super(context);
        tvTips.setBackgroundColor(0xFFFF7A00);
        setVisibility(VISIBLE);
    }

    public void setTextBold(boolean bold) {
        tvTips.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
