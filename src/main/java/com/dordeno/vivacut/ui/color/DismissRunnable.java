/*
 * Posted once the exit animation ends; it asks the animation listener to call the base dismiss of
 * the dialog.
 */
package com.dordeno.vivacut.ui.color;

class DismissRunnable implements Runnable {
    private final ColorEditorDialog.AnimationEndListener listener;

    public DismissRunnable(ColorEditorDialog.AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dismissDialogSafely();
    }
}
