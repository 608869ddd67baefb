/*
 * Adapts a ViewCallbacks callback to one IntroduceItemView; each target is cast to View first, so
 * a non-View target fails with ClassCastException.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewCallbacks;

/**
 * Forwards the callback target to {@link IntroduceItemView#handleFirstView(View)}.
 */
class IntroduceItemFirstListener implements ViewCallbacks.Callback {

    private final IntroduceItemView itemView;

    public IntroduceItemFirstListener(IntroduceItemView view) {
        itemView = view;
    }

    @Override
    public void onCallback(Object target) {
        itemView.handleFirstView((View) target);
    }
}
