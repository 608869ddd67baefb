/*
 * The view side of template replacement, giving the presenter its host activity, stage controller,
 * mode service and root layout, and ways to show one replace item and to refresh.
 */
package com.dordeno.vivacut.editor.stage.mode.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.controller.service.ModeService;
import com.dordeno.mobile.component.utils.mvp.BaseView;
import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.stage.mode.model.TemplateReplaceItemModel;

public interface TemplateReplaceView extends BaseView, StageCallback {
    FragmentActivity getHostActivity();

    StageHost getStageController();

    ModeService getModeService();

    RelativeLayout getRootContentLayout();

    /**
     * Takes the item's model and position along with the selected, focusable and needAcquire
     * flags, which match the flags the clip cells read.
     */
    void showReplaceItem(View view, TemplateReplaceItemModel model, int position, boolean selected, boolean focusable, boolean needAcquire);

    void refreshReplaceView();
}
