package com.dordeno.vivacut.router.event;

/**
 * Tells that the editor loaded its project (EventBus). It is the editor's promotion event: once
 * the project is there, the editor runs the todo that brought it (a template's edit mode, say).
 */
public class ProjectLoadedEvent extends EditorPromotionEvent {
    public ProjectLoadedEvent() {
        super(null, null);
    }
}
