/*
 * Adapts IntroFuncActivity to the banner's ItemViewFactory, casting each item to IntroFuncItem and
 * delegating view creation to the activity's createItemView.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import android.view.View;

import com.dordeno.vivacut.ui.banner.ItemViewFactory;

class IntroFuncViewFactory implements ItemViewFactory {
    private final IntroFuncActivity activity;

    public IntroFuncViewFactory(IntroFuncActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(int position, Object item) {
        // Any item that is not an IntroFuncItem fails here with a ClassCastException.
        return activity.createItemView(position, (IntroFuncItem) item);
    }
}
