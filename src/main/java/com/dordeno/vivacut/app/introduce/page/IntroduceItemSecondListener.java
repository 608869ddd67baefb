/*
 * Adapts a ViewCallbacks callback to one IntroduceItemView; each target is cast to View first, so
 * a non-View target fails with ClassCastException.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewCallbacks;

/**
 * Forwards the callback target to {@link IntroduceItemView#handleSecondView(View)}.
 */
class IntroduceItemSecondListener implements ViewCallbacks.Callback {

    private final IntroduceItemView itemView;

    public IntroduceItemSecondListener(IntroduceItemView view) {
        itemView = view;
    }

    @Override
    public void onCallback(Object target) {
        itemView.handleSecondView((View) target);
    }
}
