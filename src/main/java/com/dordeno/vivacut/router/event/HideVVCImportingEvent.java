package com.dordeno.vivacut.router.event;

/**
 * Asks the home page to hide its project-import progress (EventBus). It is posted when a vvc
 * project has loaded or failed to, so it is a VvcLoadEvent too.
 */
public class HideVVCImportingEvent extends VvcLoadEvent {
}
