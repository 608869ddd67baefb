/*
 * Adapts a PhotoActivity.ClickHandler to View.OnClickListener, passing every clicked view straight
 * to handleClick with no filtering.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    private final PhotoActivity.ClickHandler clickHandler;
    public PhotoClickListener(PhotoActivity.ClickHandler clickHandler) { this.clickHandler = clickHandler; }

    @Override
    public void onClick(View view) {
        clickHandler.handleClick(view);
    }
}
