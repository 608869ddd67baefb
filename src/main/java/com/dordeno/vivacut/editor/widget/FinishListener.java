package com.dordeno.vivacut.editor.widget;

/** Called once when a view animation has ended. */
public interface FinishListener {

    void onFinish();
}
