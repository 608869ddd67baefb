/*
 * Forwards pro-status changes from IapRouter to the transition panel's onProStateChanged.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.vivacut.router.iap.IapRouter;

class ProStateCallback implements IapRouter.ProStatusListener {
    private final TransitionOperationPanel owner;

    public ProStateCallback(TransitionOperationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onProStatusChanged(boolean isProUser) {
        owner.onProStateChanged(isProUser);
    }
}
