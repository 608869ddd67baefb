/*
 * Forwards each click that ClickUtils delivers to EditorTitleView.onNextClick. The clicked object
 * is cast to View, which throws ClassCastException if it is not one.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ClickUtils;

class NextClickWrapper implements ClickUtils.ClickAction {

    private final EditorTitleView titleView;

    public NextClickWrapper(EditorTitleView titleView){
        this.titleView = titleView;
    }

    @Override
    public void onClick(Object v) {
        titleView.onNextClick((View) v);
    }
}
