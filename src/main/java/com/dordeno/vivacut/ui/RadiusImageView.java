/*
 * Adds no behaviour of its own; it only passes the context and XML attributes on to its parent
 * class.
 */
package com.dordeno.vivacut.ui;

import android.content.Context;
import android.util.AttributeSet;
import com.dordeno.mobile.component.utils.widget.RoundCornerImageView;

/** An image view with round corners. */
public class RadiusImageView extends RoundCornerImageView {
    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
