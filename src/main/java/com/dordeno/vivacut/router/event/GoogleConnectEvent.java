package com.dordeno.vivacut.router.event;

/** The result of connecting to the Google account service (EventBus). */
public class GoogleConnectEvent {
    private final boolean successful;
    private final boolean handled;

    public GoogleConnectEvent(boolean successful, boolean handled) {
        this.successful = successful;
        this.handled = handled;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isHandled() {
        return handled;
    }
}
