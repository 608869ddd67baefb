/*
 * Forwards each click that ClickUtils delivers to EditorTitleView.onVipClick. The clicked object
 * is cast to View, which throws ClassCastException if it is not one.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ClickUtils;

class VipClickWrapper implements ClickUtils.ClickAction {

    private final EditorTitleView titleView;

    public VipClickWrapper(EditorTitleView titleView){
        this.titleView = titleView;
    }


    @Override
    public void onClick(Object v) {
        titleView.onVipClick((View) v);
    }
}
