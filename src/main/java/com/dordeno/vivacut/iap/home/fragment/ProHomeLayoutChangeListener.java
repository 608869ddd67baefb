package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Passes each layout change of the view it is attached to, along with the scroll view and shadow
 * fixed at construction, on to the fragment.
 */
class ProHomeLayoutChangeListener implements View.OnLayoutChangeListener {

    private final BaseProHomeFragment fragment;
    private final NestedScrollView scrollView;
    private final View shadow;

    public ProHomeLayoutChangeListener(BaseProHomeFragment fragment, NestedScrollView scrollView, View shadow) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.shadow = shadow;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fragment.syncShadowVisibility(scrollView, shadow, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
