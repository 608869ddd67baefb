package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Passes each layout change of the view it is attached to, along with the scroll view and root
 * fixed at construction, on to the fragment.
 */
class ProHomeLayoutChangeListener implements View.OnLayoutChangeListener {

    private final BaseProHomeFragment fragment;
    private final NestedScrollView scrollView;
    private final View rootView;

    public ProHomeLayoutChangeListener(BaseProHomeFragment fragment, NestedScrollView scrollView, View rootView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.rootView = rootView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fragment.syncShadowVisibility(scrollView, rootView, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
