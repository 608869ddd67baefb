/*
 * Event holding an event type and a subtype, both fixed at construction; only the event type has a
 * getter.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicEventSimple {
    private int eventType;
    private int subType;

    public MusicEventSimple(int eventType, int subType) {
        this.eventType = eventType;
        this.subType = subType;
    }

    public int getEventType() {
        return eventType;
    }
}
