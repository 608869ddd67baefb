package com.dordeno.vivacut.editor.stage.mode.model;

/**
 * An item of the mode board that a mode host is told was picked.
 */
public class ModeItem {
}
