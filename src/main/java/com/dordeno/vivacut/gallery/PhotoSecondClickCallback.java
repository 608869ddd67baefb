/*
 * Bridges ClickHelper's callback to PhotoActivity.onRotateClick, casting the delivered object to
 * View; a non-View argument throws ClassCastException.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ClickHelper;

class PhotoSecondClickCallback implements ClickHelper.Callback {
    private final PhotoActivity activity;
    public PhotoSecondClickCallback(PhotoActivity activity) { this.activity = activity; }

    @Override
    public void onClick(Object o) {
        activity.onRotateClick((View) o);
    }
}
