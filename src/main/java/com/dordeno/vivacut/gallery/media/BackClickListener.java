/*
 * Forwards ViewClickHelper clicks to MediaFragment.onBackClick, casting the clicked object to a
 * View.
 */
package com.dordeno.vivacut.gallery.media;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class BackClickListener implements ViewClickHelper.ClickCallback {

    private final MediaFragment fragment;

    public BackClickListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Object view) {
        fragment.onBackClick((View) view);
    }
}
