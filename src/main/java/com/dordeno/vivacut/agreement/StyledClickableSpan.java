/*
 * Link span whose subclasses supply onClick; updateDrawState replaces the default link look with
 * the given colour and typeface and turns off the underline.
 */
package com.dordeno.vivacut.agreement;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class StyledClickableSpan extends ClickableSpan {
    private int mColor;
    private Typeface mTypeface;

    public StyledClickableSpan(int color, Typeface typeface) {
        this.mColor = color;
        this.mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(this.mColor);
        ds.setUnderlineText(false);
        ds.setTypeface(this.mTypeface);
    }
}
