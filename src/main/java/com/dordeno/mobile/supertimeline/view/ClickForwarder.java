/*
 * Passes each click on a view to the drag state's onPreSettingClick, handing over the clicked
 * view.
 */
package com.dordeno.mobile.supertimeline.view;

import android.view.View;

class ClickForwarder implements View.OnClickListener {

    private final BaseSuperTimeLine.ClipDragState target;

    public ClickForwarder(BaseSuperTimeLine.ClipDragState target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.onPreSettingClick(v);
    }
}
