/*
 * Sends two key-value analytics events through UserBehaviourRouter: one when the share dialog is
 * shown and one when a share target is clicked. Each is tagged with where it came from, and clicks
 * also carry the SNS name.
 */
package com.dordeno.vivacut.editor.share;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public final class ShareTracker {

    public static final ShareTracker instance = new ShareTracker();

    private ShareTracker() { }

    public static final void trackDialogShow(String where) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("where", where);
        UserBehaviourRouter.onKVEvent("VE_Share_App_Dialog_Show", eventParams);
    }

    public static final void trackDialogClick(String where, String sns) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("where", where);
        eventParams.put("SNS", sns);
        UserBehaviourRouter.onKVEvent("VE_Share_App_Dialog_Click", eventParams);
    }
}
