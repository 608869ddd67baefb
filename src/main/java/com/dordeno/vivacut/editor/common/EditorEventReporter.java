/*
 * Sends the timeline's add-button events with no parameters: one for a click on a blank area, one
 * for the add button.
 */
package com.dordeno.vivacut.editor.common;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import java.util.HashMap;

/**
 * Reports the add buttons of the editor's timeline.
 */
public final class EditorEventReporter {

    private EditorEventReporter() {
    }

    public static void reportBlankClick() {
        // A new empty map is passed each time rather than null.
        UserBehaviourRouter.onKVEvent("VE_Timeline_Blank_Add", new HashMap<>());
    }

    public static void reportAddClick() {
        UserBehaviourRouter.onKVEvent("VE_Timeline_Add_Click", new HashMap<>());
    }
}
