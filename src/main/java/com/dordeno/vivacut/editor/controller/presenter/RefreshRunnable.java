/*
 * A Runnable that, whenever it runs, asks the controller to hide its loading dialog. It carries no
 * other state.
 */
package com.dordeno.vivacut.editor.controller.presenter;

class RefreshRunnable implements Runnable {
    private final EditorMainController controller;

    public RefreshRunnable(EditorMainController instance) {
        this.controller = instance;
    }

    @Override
    public void run() {
        // 转发给控制器的 hideLoadingDialog 方法
        controller.hideLoadingDialog();
    }
}
