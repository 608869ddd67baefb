package com.dordeno.vivacut.router.event;

/** Asks the editor to run its promotion todo (EventBus), for a template group and code. */
public class EditorPromotionEvent {
    public final Object groupCode;
    public final Object templateCode;

    public EditorPromotionEvent(Object groupCode, Object templateCode) {
        this.groupCode = groupCode;
        this.templateCode = templateCode;
    }
}
