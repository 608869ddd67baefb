/*
 * Reports one template application as the behaviour event VE_Template_Apply, which carries the
 * template's name and its code.
 */
package com.dordeno.vivacut.editor.framework;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

/** Records which template the user applied, by name and code. */
public final class TemplateUsageRecorder {

    private TemplateUsageRecorder() {
    }

    public static void recordTemplate(String name, String templateCode) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("name", name);
        // The template code is sent under the key ttid.
        params.put("ttid", templateCode);
        UserBehaviourRouter.onKVEvent("VE_Template_Apply", params);
    }
}
