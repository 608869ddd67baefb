/*
 * Reports animation-maker user actions as key-value analytics events through
 * UserBehaviourRouter.onKVEvent. Each Tracker method builds a new HashMap of its string arguments
 * under fixed keys and sends it with a fixed event name, so callers never share or reuse a map.
 * The outer class holds one shared Tracker and offers static shortcuts for the position, rotate
 * and scale adjust events and the keyframe-add event. The click, scroll and slide events are
 * reached only through the tracker field.
 */
package com.dordeno.vivacut.editor.controller.keyframe;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public final class AnimateMakerTracker {
    /**
     * Since the Tracker constructor is private, this field is the only Tracker that other classes
     * can reach.
     */
    public static final Tracker tracker = new Tracker();

    public static final void trackPositionAdjust(String name) {
        tracker.trackPositionAdjust(name);
    }

    public static final void trackRotateAdjust(String name) {
        tracker.trackRotateAdjust(name);
    }

    public static final void trackScaleAdjust(String name) {
        tracker.trackScaleAdjust(name);
    }

    public static final void trackKeyframeAdd(String action, String type, String property) {
        tracker.trackKeyframeAdd(action, type, property);
    }

    public static final class Tracker {
        /**
         * Private, so new instances can be created only from within the enclosing class, as the
         * tracker field does.
         */
        private Tracker() {
        }

        /**
         * Sends name, and sends type under the key object. A null argument is stored as a null
         * value, because HashMap accepts nulls.
         */
        public final void trackToolClick(String name, String type) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name", name);
            params.put("object", type);
            UserBehaviourRouter.onKVEvent("VE_Animator_Maker_Tools_Click", params);
        }

        /**
         * Sends the type argument under the key object, like the other tool events, and sends
         * direction under its own key.
         */
        public final void trackPositionClick(String direction, String type) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("direction", direction);
            params.put("object", type);
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Tools_Position_Click", params);
        }

        /**
         * The scroll and slide events carry only the object parameter, filled from type.
         */
        public final void trackRotateScroll(String type) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("object", type);
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Tools_Rotate_Scroll", params);
        }

        public final void trackScaleScroll(String type) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("object", type);
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Tools_Scale_Scroll", params);
        }

        public final void trackOpacitySlide(String type) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("object", type);
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Tools_Opacity_Slide", params);
        }

        /**
         * The adjust events send a single name parameter and no object.
         */
        public final void trackPositionAdjust(String name) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name", name);
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Position_Adjust", params);
        }

        public final void trackRotateAdjust(String name) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name", name);
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Rotate_Adjust", params);
        }

        public final void trackScaleAdjust(String name) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name", name);
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Scale_Adjust", params);
        }

        /**
         * Unlike the tool events, type goes under the key type rather than object. Action, type
         * and property each map to a key with the same name, so this event has three entries.
         */
        public final void trackKeyframeAdd(String action, String type, String property) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", action);
            params.put("type", type);
            params.put("property", property);
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Keyframe_Add", params);
        }

    }

}
