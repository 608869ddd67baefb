package com.dordeno.vivacut.router.event;

/** Tells that the pro home page was created. (EventBus). */
public class ProHomeCreateEvent {
}
