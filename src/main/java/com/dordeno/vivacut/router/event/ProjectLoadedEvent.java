package com.dordeno.vivacut.router.event;

/** Tells that the editor loaded its project. (EventBus). */
public class ProjectLoadedEvent {
}
