package com.dordeno.vivacut.editor.common;

/**
 * The editor's controllers, one of each, created in VideoEditActivity.initControllers.
 */
public enum ControllerType {
    ENGINE, PLAYER, HOVER, STAGE, BOARD
}
