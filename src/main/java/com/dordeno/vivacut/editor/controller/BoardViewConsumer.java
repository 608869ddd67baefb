/*
 * Turns each stream value into a hover request on the board controller; values must be Views, or
 * the cast throws ClassCastException.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

// Consumer for board view click.
class BoardViewConsumer implements io.reactivex.functions.Consumer {

    private final EditorBoardController boardController;

    public BoardViewConsumer(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void accept(Object o) {
        boardController.showHoverForView((View) o);
    }
}
