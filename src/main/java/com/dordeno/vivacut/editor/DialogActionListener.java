/*
 * Dialog button callback that calls finishEditing on the held activity. The dialog and the button
 * pressed are ignored, so every button it is attached to does the same.
 */
package com.dordeno.vivacut.editor;

// Lambda: DialogActionListener - Dialog action listener
class DialogActionListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    private final VideoEditActivity activity;

    public DialogActionListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                  com.afollestad.materialdialogs.DialogAction which) {
        activity.finishEditing();
    }
}
