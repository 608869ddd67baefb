package com.dordeno.vivacut.router.app.ub;

import android.os.Bundle;

/**
 * What the user is doing now: the screen they came from (source), where they go (category), the
 * action (eventName) and its kind (shootFrom), with extra values. Later reports read it back.
 */
public class UserBehaviorEvent {
    public final String source;
    public final String category;
    public final String eventName;
    public final String shootFrom;
    public final Bundle extras = new Bundle();
    /** The same values as extras. */
    public final Bundle params = extras;

    public UserBehaviorEvent(String source, String category, String eventName, String shootFrom) {
        this.source = source;
        this.category = category;
        this.eventName = eventName;
        this.shootFrom = shootFrom;
    }
}
