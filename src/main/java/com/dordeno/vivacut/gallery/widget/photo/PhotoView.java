package com.dordeno.vivacut.gallery.widget.photo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A page of the photo preview: shows one photo, fitted to the page.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The preview offers no crop frame, so there is nothing to switch.
     */
    public void setCropViewEnable(boolean enable) {
    }

    /**
     * The page is always shown fitted, with no zoom or pan to undo; its rotation is the user's.
     */
    public void resetState() {
    }

    public void uninit() {
        setImageDrawable(null);
    }
}
