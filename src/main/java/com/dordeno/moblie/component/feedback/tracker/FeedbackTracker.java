package com.dordeno.moblie.component.feedback.tracker;

import com.dordeno.moblie.component.feedback.FeedbackCore;
import com.dordeno.moblie.component.feedback.FeedbackService;

import java.util.HashMap;

/**
 * Hands the feedback screens' events to the host app's event log.
 */
public final class FeedbackTracker {
    public static final FeedbackTracker instance = new FeedbackTracker();

    private FeedbackTracker() {
    }

    /** Without a host service (before FeedbackLauncher.initialize) the event is dropped. */
    public void onEvent(String eventId, HashMap<String, String> params) {
        FeedbackService service = FeedbackCore.instance.getCore().getDataService();
        if (service != null) {
            service.logEvent(eventId, params == null ? new HashMap<>() : params);
        }
    }
}
