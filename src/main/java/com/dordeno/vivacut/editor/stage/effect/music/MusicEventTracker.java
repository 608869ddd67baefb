/*
 * Static helpers that report music-editing user actions as analytics events. Each one builds an
 * optional string map and sends it through UserBehaviourRouter; trackAddSucceed and
 * trackAddEntrance also send the same event through AppsflyerRouter with the app context.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

public class MusicEventTracker {

    static void trackAddSucceed() {
        UserBehaviourRouter.onKVEvent("VE_Music_Add_Succeed", null);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Music_Add_Succeed", null);
    }

    public static void trackAddEntrance(boolean fromBar) {
        HashMap<String, String> map = new HashMap<>();
        // Records whether the entry point was the bar icon or the timeline.
        map.put("whick", fromBar ? "bar_icon" : "timeline");
        UserBehaviourRouter.onKVEvent("VE_Music_Add_Enterance_Click", map);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Music_Add_Enterance_Click", map);
    }

    static void trackAddedSelected() {
        UserBehaviourRouter.onKVEvent("VE_Music_Added_Selected", null);
    }

    static void trackDurationAdjust(boolean isStart) {
        HashMap<String, String> map = new HashMap<>();
        // isStart is true for a left-edge trim, as passed by MusicClipController.onDragClip.
        map.put("whick", isStart ? "left_bar" : "right_bar");
        UserBehaviourRouter.onKVEvent("VE_Music_Duration_Adjust", map);
    }

    static void trackTimelineMove() {
        UserBehaviourRouter.onKVEvent("VE_Music_Timeline_Move", null);
    }

    /**
     * Maps ids 0 to 6 to a name; for any other id the event is still sent, but with an empty map.
     */
    static void trackToolbarClick(int id) {
        HashMap<String, String> map = new HashMap<>();
        if (id == 0) {
            map.put("name", "delete");
        } else if (id == 1) {
            map.put("name", "volume");
        } else if (id == 2) {
            map.put("name", "fade-in-on");
        } else if (id == 3) {
            map.put("name", "fade-in-off");
        } else if (id == 4) {
            map.put("name", "fade-out-on");
        } else if (id == 5) {
            map.put("name", "fade-out-off");
        } else if (id == 6) {
            map.put("name", "split");
        }
        UserBehaviourRouter.onKVEvent("VE_Music_Toolbar_Click", map);
    }

    /**
     * Sends the volume as a decimal string and each fade as on or off.
     */
    static void trackToolbarApply(int volume, boolean fadeIn, boolean fadeOut) {
        HashMap<String, String> map = new HashMap<>();
        map.put("volume", volume + "");
        map.put("fade_in", fadeIn ? "on" : "off");
        map.put("fade_out", fadeOut ? "on" : "off");
        UserBehaviourRouter.onKVEvent("VE_Music_Toolbar_Apply", map);
    }

    static void trackVolumeAdjust() {
        UserBehaviourRouter.onKVEvent("VE_Music_Volume_Adjust", null);
    }
}
