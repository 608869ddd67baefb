/*
 * Routes each click on a view it is attached to into the fragment's onViewClick, keeping no state
 * of its own.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

class ProHomeClickListener implements View.OnClickListener {

    private final BaseProHomeFragment fragment;

    public ProHomeClickListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onViewClick(v);
    }
}
