package com.dordeno.vivacut.editor.controller.service;

/** The hover service as the adjust stage hands it on (see ViewCallbacks). */
public interface MoveViewCallback {
}
