package com.dordeno.vivacut.editor.exportv2;

/*
   Listener of the frame rate seek bar
 */
public interface SeekBarListener {

    void onStartTracking();

    /**
     * Index 0 is the default entry; index i selects option i - 1.
     */
    void onValueChanged(int currClickIndex);

}
