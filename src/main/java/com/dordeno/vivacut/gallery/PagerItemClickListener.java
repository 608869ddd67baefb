/*
 * Forwards clicks on a pager item to the owning PhotoPagerAdapter's toggleControls, passing the
 * clicked view along unchanged.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

class PagerItemClickListener implements View.OnClickListener {
    private final PhotoActivity.PhotoPagerAdapter target;

    public PagerItemClickListener(PhotoActivity.PhotoPagerAdapter photoPagerAdapter) {
        this.target = photoPagerAdapter;
    }

    @Override
    public void onClick(View view) {
        this.target.toggleControls(view);
    }
}
