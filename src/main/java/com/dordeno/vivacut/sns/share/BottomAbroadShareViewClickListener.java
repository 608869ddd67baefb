/*
 * Forwards a click on whatever view it is attached to straight to the share view's onTiktokClick,
 * passing the clicked view along.
 */
package com.dordeno.vivacut.sns.share;

import android.view.View;

class BottomAbroadShareViewClickListener implements View.OnClickListener {

    private final BottomAbroadShareView shareView;

    public BottomAbroadShareViewClickListener(BottomAbroadShareView shareView) {
        this.shareView = shareView;
    }

    @Override
    public void onClick(View v) {
        shareView.onTiktokClick(v);
    }
}
