/*
 * MaterialDialog button callback that captures a controller and two maps at construction. On click
 * it passes them, together with the dialog and the pressed action, to
 * EditorMainController.deleteAllProjects. The maps are held by reference, so changes made to them
 * before the click are what deleteAllProjects receives.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Map;

/** @noinspection ALL*/
class DialogActionWithMapsAdapter implements MaterialDialog.SingleButtonCallback {
    private final EditorMainController controller;
    private final Map projects;
    private final Map drafts;

    public DialogActionWithMapsAdapter(EditorMainController controller, Map projects, Map drafts) {
        this.controller = controller;
        this.projects = projects;
        this.drafts = drafts;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        controller.deleteAllProjects(projects, drafts, dialog, action);
    }
}
