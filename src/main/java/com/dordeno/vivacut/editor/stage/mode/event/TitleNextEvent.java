package com.dordeno.vivacut.editor.stage.mode.event;

/** Posted on the EventBus when the title bar's "next" is tapped in template mode. */
public class TitleNextEvent {
}
