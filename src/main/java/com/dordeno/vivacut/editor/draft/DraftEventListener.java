package com.dordeno.vivacut.editor.draft;

/**
 * Told when the draft list asks to be closed: its back button, or an item opened outside
 * home-page mode.
 */
public interface DraftEventListener {

    public void onDismiss();

}
