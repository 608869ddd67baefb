/*
 * Receives pro-status changes from IapRouter and passes each new status unchanged to the editor
 * player view's onPurchaseResult.
 */
package com.dordeno.vivacut.editor.player;

import com.dordeno.vivacut.router.iap.IapRouter;

class PlayerProStateListener implements IapRouter.ProStatusListener {
    private final EditorPlayerView editorView;

    public PlayerProStateListener(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void onProStatusChanged(boolean isPro) {
        editorView.onPurchaseResult(isPro);
    }
}
