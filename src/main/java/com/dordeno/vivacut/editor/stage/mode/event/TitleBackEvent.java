package com.dordeno.vivacut.editor.stage.mode.event;

/** Posted on the EventBus when the title bar's back is tapped in template mode. */
public class TitleBackEvent {
}
