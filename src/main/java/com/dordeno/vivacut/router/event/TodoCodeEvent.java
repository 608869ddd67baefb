package com.dordeno.vivacut.router.event;

import org.json.JSONObject;

/** A todo for the home page (EventBus): its action and the content it acts on. */
public class TodoCodeEvent {
    public final String action;
    public final String content;

    public TodoCodeEvent(String action, String content) {
        this.action = action;
        this.content = content;
    }

    /** The event of a todo's JSON parameter {"action": ..., "detail": ...}; null when it is no JSON object. */
    public static TodoCodeEvent parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new TodoCodeEvent(object.optString("action"), object.optString("detail"));
        } catch (Exception e) {
            return null;
        }
    }
}
