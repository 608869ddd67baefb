/*
 * Reports two editor tool events through UserBehaviourRouter, each with a fresh one-entry map: the
 * tool that was clicked under the key "tools", or how the user left a tool under "how".
 */
package com.dordeno.vivacut.editor.stage;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public class StageAnalytics {

    public static void trackToolsClick(String tools){
        HashMap<String, String> effect = new HashMap<>();
        effect.put("tools", tools);
        UserBehaviourRouter.onKVEvent("VE_Main_Tools_Click", effect);
    }

    public static void trackToolsBack(String how){
        HashMap<String, String> effect = new HashMap<>();
        effect.put("how", how);
        UserBehaviourRouter.onKVEvent("VE_Features_Tools_Back", effect);
    }
}
