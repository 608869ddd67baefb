/*
 * Forwards an add click from a timeline float to the board controller's showFloatStage, handing
 * over the float view captured at construction so the controller gets the float that was clicked.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.mobile.supertimeline.view.SuperTimeLineFloat;

class BoardFloatListener implements SuperTimeLineFloat.OnAddClickListener {
    private final EditorBoardController boardController;
    private final SuperTimeLineFloat floatView;

    public BoardFloatListener(EditorBoardController boardController, SuperTimeLineFloat floatView) {
        this.boardController = boardController;
        this.floatView = floatView;
    }

    @Override
    public void onAddClick() {
        boardController.showFloatStage(floatView);
    }
}
