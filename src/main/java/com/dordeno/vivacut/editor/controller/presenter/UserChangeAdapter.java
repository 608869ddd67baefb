/*
 * User-change observer that calls EditorMainController.checkProStatus on each change notification,
 * so pro status is rechecked after every change.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.vivacut.router.user.UserChangeObserver;

/** @noinspection ALL*/
class UserChangeAdapter implements UserChangeObserver {
    private final EditorMainController controller;

    public UserChangeAdapter(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onChange() {
        controller.checkProStatus();
    }
}
