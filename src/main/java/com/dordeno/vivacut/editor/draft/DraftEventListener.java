package com.dordeno.vivacut.editor.draft;

/**
 * A single signal with no payload, so receivers must reload the data themselves.
 */
public interface DraftEventListener {

    public void onDataChanged();

}
