package com.dordeno.vivacut.app.notification;

import android.content.Intent;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import java.util.HashMap;

/** Reports a start from a tapped notification (its intent carries "PushService": where it came from). */
public class NotificationIntentHandler {
    public static void handleIntent(Intent intent) {
        String source = intent == null ? null : intent.getStringExtra("PushService");
        if (source == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", source);
        UserBehaviourRouter.onKVEvent("Notification_Click", params);
    }
}
