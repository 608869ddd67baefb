package com.dordeno.vivacut.router.event;

/** Asks the home page to hide its project-import progress. (EventBus). */
public class HideVVCImportingEvent {
}
