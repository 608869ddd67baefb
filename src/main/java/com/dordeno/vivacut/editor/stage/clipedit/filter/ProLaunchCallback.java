/*
 * Listener passed to IapRouter.launchProHome that forwards each reported pro status to
 * FilterStage.updateProButton.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.vivacut.router.iap.IapRouter;

class ProLaunchCallback implements IapRouter.ProStatusListener {
    private final FilterStage owner;

    public ProLaunchCallback(FilterStage owner) {
        this.owner = owner;
    }

    @Override
    public void onProStatusChanged(boolean pro) {
        owner.updateProButton(pro);
    }
}
