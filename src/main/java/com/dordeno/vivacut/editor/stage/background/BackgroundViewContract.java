/*
 * View side of the background panel, through which the presenter syncs swatch selection and slider
 * progress.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.mobile.component.utils.mvp.MvpView;

public interface BackgroundViewContract extends MvpView {
    void onPanelAction(int color, int blurMode, int vageVal);

    void setProgress(int progress);
}
