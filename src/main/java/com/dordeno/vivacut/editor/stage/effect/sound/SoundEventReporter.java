/*
 * Sends the sound stage's user-behaviour events to UserBehaviourRouter.onKVEvent, each under a
 * fixed event name, through the single SoundEventLog instance.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;
import java.util.Map;

public final class SoundEventReporter {
    public static final SoundEventReporter.SoundEventLog instance = new SoundEventReporter.SoundEventLog();

    public static final class SoundEventLog {
        private SoundEventLog() {
        }

        public final void reportTimelineMove() {
            // Carries no parameters; adjustRange calls it when a timeline drag ends.
            UserBehaviourRouter.onKVEvent("VE_Sound_Timeline_Move", new HashMap());
        }

        public final void reportAddSucceed() {
            UserBehaviourRouter.onKVEvent("VE_Sound_Add_Succeed", new HashMap());
        }

        public final void reportToolbarClick(String content) {
            // A null content is sent as an empty string, so the "name" entry always holds a
            // string.
            String name = content;
            if (content == null) {
                name = "";
            }

            Map params = (Map)(new HashMap());
            params.put("name", name);
            UserBehaviourRouter.onKVEvent("VE_Sound_Toolbar_Click", (HashMap)params);
        }

        public final void reportToolbarApply(String volume) {
            // A null volume is sent as an empty string under "volume".
            String value = volume;
            if (volume == null) {
                value = "";
            }

            Map params = (Map)(new HashMap());
            params.put("volume", value);
            UserBehaviourRouter.onKVEvent("VE_Sound_Toolbar_Apply", (HashMap)params);
        }

        public final void reportAddedSelected() {
            UserBehaviourRouter.onKVEvent("VE_Sound_Added_Selected", new HashMap());
        }
    }
}
