/*
 * Forwards each cancel of a dialog this listener is registered on to the stage view's
 * onCancelLoading, passing that dialog along.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.content.DialogInterface;

class ClipEditCancelListener implements DialogInterface.OnCancelListener {

    private final ClipEditStageView stageView;

    public ClipEditCancelListener(ClipEditStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stageView.onCancelLoading(dialog);
    }

}
