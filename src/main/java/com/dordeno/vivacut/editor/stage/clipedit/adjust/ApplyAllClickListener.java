/*
 * Click listener that passes each click on the apply-all button to ApplyAllPanel.onApplyAllClick,
 * which advances the toggle state.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.view.View;

class ApplyAllClickListener implements View.OnClickListener {
    private final ApplyAllPanel applyAllStage;

    public ApplyAllClickListener(ApplyAllPanel applyAllStage) {
        this.applyAllStage = applyAllStage;
    }

    @Override
    public void onClick(View v) {
        applyAllStage.onApplyAllClick(v);
    }
}
