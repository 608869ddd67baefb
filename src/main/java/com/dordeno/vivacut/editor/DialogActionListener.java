package com.dordeno.vivacut.editor;

// Lambda: DialogActionListener - Dialog action listener
class DialogActionListener implements com.afollestad.materialdialogs.f_2.j {

    private final VideoEditActivity activity;

    public DialogActionListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the dialog and the pressed action unchanged to onExitDialogConfirm.
     */
    @Override
    public void a(com.afollestad.materialdialogs.f_2 dialog,
                  com.afollestad.materialdialogs.b_2 which) {
        activity.onExitDialogConfirm(dialog, which);
    }
}
