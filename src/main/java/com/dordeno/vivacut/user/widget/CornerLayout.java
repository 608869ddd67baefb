/*
 * Clips the layout and its children to a rounded rectangle once setCorner is called; until then it
 * behaves as a plain RelativeLayout.
 */
package com.dordeno.vivacut.user.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content is clipped to rounded corners.
 */
public class CornerLayout extends RelativeLayout {

    public CornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCorner(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle is taken from the view's current size on each call, so it follows
                // the view when it is resized.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
