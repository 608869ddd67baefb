package com.dordeno.vivacut.router.event;

/** Asks the editor to refresh its pro information. (EventBus). */
public class EditorAlertEvent {
}
